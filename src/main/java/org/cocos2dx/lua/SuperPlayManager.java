/*
 * Holds Lua-facing entry points whose bodies are empty, except isAvaliable, which always returns
 * true. The one working path builds a JSON message of event and param and posts it to the
 * registered Lua handler on the GL thread. That path needs getManager to have created the
 * singleton and setActivity to have given it an activity.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperPlayManager {
	private static SuperPlayManager _superPlay = null;
	
    public static SuperPlayManager getManager(){
    	if(_superPlay == null){
    		_superPlay = new SuperPlayManager();
    	}
        return _superPlay;
    }
    
    /**
     * Lua function handle; 0 until lua_setCallBack is called.
     */
    private static int lua_CallBack = 0 ;
    public static void lua_setCallBack(int luaCallbackFun) {
        Log.i("rider", "luaCallbackFun " + luaCallbackFun);
        lua_CallBack = luaCallbackFun;
    }
    private  Cocos2dxActivity _activity;
    public void setActivity(Cocos2dxActivity activity) {
        _activity = activity;
    }
    public void init(){

    }

    public static void login(String roleName,String serverId,String opid,String osdkTicket,String iconId){

    }

    public static Boolean isAvaliable(){

    	return true;
    }

    public static void show(){

    }

    public static void close(){

    }

    public static void logout(){

    }

    public static void setActivityStatusChanged(){


    }

    public static void shareScreenShot(String content,String link){

    }

    public static void shareImage(String link,String image,String content){

    }

    public static void shareDirectlyWithImage(String imagePath,String title,String description){

    }

    public static void setViewDidAppearBlock() {

    }
    /**
     * For event "share" and param "ok" this returns {"event":"share","param":"ok"}; on
     * JSONException it returns "".
     */
    public String getFuncMsg(String event,String param) {
        String tempMsg = "";
        try {
            JSONObject tempObject = new JSONObject();
            tempObject.put("event", event);
            tempObject.put("param", param);

            tempMsg = tempObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempMsg;
    }

    private static void callBackLua(final String event,final String value){
        // Uses the singleton's activity, so getManager and setActivity must have run first; the
        // message is built, and the handle read, only when the Runnable runs.
        _superPlay._activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_CallBack,_superPlay.getFuncMsg(event,value));
            }
        });
    }
}
