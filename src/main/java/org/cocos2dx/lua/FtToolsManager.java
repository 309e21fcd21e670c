/*
 * Static bridge that Lua calls into for device features, answering through one registered Lua
 * function with JSON strings. setActivity must run before any call that posts work to the
 * activity, and initSensor must run before startGravityAnimate or stopGravityAnimate.
 * startGravityAnimate registers the activity itself as the accelerometer listener. sensorChange
 * turns a reading into a GravityRotationEvent message. Replies such as the battery level go
 * through callBackLua, which wraps them with getFuncMsg and runs the Lua call on the GL thread.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.webURL.WebActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FtToolsManager {
    /**
     * Host activity: the target for UI and GL thread hops, and the listener object in the sensor
     * methods.
     */
    private static AppActivity _activity;
    private static String _crashFilePath;
    private static SensorManager _sensorManager ;
    private static Sensor _accelerometer;
    public static void setActivity(AppActivity activity){
        _activity = activity;
    }
    public static String getCrashFilePath(){
        return _crashFilePath;
    }


    //----------------------------------------------------sensor
    public static void initSensor(SensorManager sensorManager, Sensor accelerometer) {
        _sensorManager = sensorManager;
        _accelerometer = accelerometer;
    }

    /**
     * Unregistering first means repeated calls leave one registration of the activity instead of
     * stacking listeners.
     */
    public static void startGravityAnimate() {
        // Stop before start
        stopGravityAnimate();
        _sensorManager.registerListener(_activity, _accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void stopGravityAnimate() {
        _sensorManager.unregisterListener(_activity);
    }

    //----------------------------------------------------sensor


    //------------------------ test crash
    public static void crashFunc(){
        Log.i("ct","crashFunc come in ");
        // The null dereference runs in a Runnable on the UI thread, so the NullPointerException is
        // raised there, not in the caller.
        _activity.runOnUiThread(new Runnable()  {
            @Override
            public void run() {
                String errTest = null;
                errTest.toString();
            }
        });
    }

    public static void setCrashLogPath(String filePath){
        _crashFilePath = filePath;
    }

    public static void loadWebURL(final String url){
        _activity.runOnUiThread(new Runnable()  {
            @Override
            public void run() {
                // The extras tell WebActivity which model class name to use, which page to load
                // and not to use the dialog theme; SINGLE_TOP reuses a WebActivity already at the
                // top instead of stacking another.
                Intent intent = new Intent(_activity, WebActivity.class);
                intent.putExtra("model", "org.cocos2dx.lua.webURL.WebModel");
                intent.putExtra("url",url);
                intent.putExtra("theme_dialog",false);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _activity.startActivity(intent);
            }
        });
    }
    /**
     * Handle of the Lua function that receives every reply; 0 means none is set, and then
     * callBackLua, saveCrashFile and sensorChange send nothing.
     */
    private static int lua_CallBack = 0;
    public static void lua_setCallBack(int luaCallbackFun){
        Log.i("rider","luaCallbackFun "+luaCallbackFun);
        lua_CallBack = luaCallbackFun;
    }

    public static void getBatteryLevel(){
        // The level is sent as text, for example 75 becomes "75", and it arrives later on the GL
        // thread, not as a return value.
        callBackLua("getBatteryLevel",BatteryBroadCastReceiver.batteryLevel+"");
    }

    private static void callBackLua(final String event , final String value){
        if(lua_CallBack != 0){
            // Lua runs on the GL thread, so the call is posted there rather than made on the
            // calling thread.
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_CallBack,getFuncMsg(event,value));
                }
            });
        }
    }


    public static void saveCrashFile(String data){
        Log.i("ct","saveCrashFile come in ");
        Log.i("ct",data);
        Log.i("ct","lua_callback is "+lua_CallBack);
        // Unlike callBackLua, this calls the Lua function directly on the calling thread, with no
        // hop to the GL thread.
        if(lua_CallBack != 0){
            Log.i("ct","aaaaaaaaaaaaaaaaaa");
            Log.i("ct",getFuncMsg("saveCrashFile",data));
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_CallBack,getFuncMsg("saveCrashFile",data));
            Log.i("ct","bbbbbbbbbbbbbbbbbbb");
        }
    }

    /**
     * Wraps an event name and a string payload, for example ("getBatteryLevel", "75") gives
     * {"event":"getBatteryLevel","param":"75"}; if a JSON put fails the result is the empty
     * string.
     */
    private static String getFuncMsg(String funcName, String msg){
        String tempInfo = "";
        try {
            JSONObject tempObject = new JSONObject();
            tempObject.put("event", funcName);
            tempObject.put("param", msg);
            tempInfo = tempObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempInfo;
    }

    public static void sensorChange(float x, float y, float z) {
        if(lua_CallBack != 0) {
            // Both axes are negated and z is dropped, for example x=1.5, y=-9.8 sends x=-1.5 and
            // y=9.8.
            final float netYVal = -y;
            final float netXVal = -x;
            // _sensorMsg is shared static state, so the queued runnable sends its own copy of it,
            // taken now.
            _sensorMsg ="";
            try {
                JSONObject tempObject = new JSONObject();
                tempObject.put("event", "GravityRotationEvent");
                tempObject.put("x", netXVal);
                tempObject.put("y", netYVal);
                _sensorMsg = tempObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String sensorMsg = _sensorMsg;
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_CallBack, sensorMsg);
                }
            });
        }
    }
    private static String _sensorMsg = "";


    public static void copyToClipboard(final String text){
        try
        {
            // Clipboard access runs on the UI thread; the surrounding catch only covers posting
            // the Runnable, not failures inside run.
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    ClipboardManager clipboard =
                            (ClipboardManager) AppActivity.getContext().getSystemService(_activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                }
            };

            _activity.runOnUiThread(runnable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
