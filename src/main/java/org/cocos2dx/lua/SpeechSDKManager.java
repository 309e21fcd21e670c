/*
 * Bridges Lua to a speech SDK for recording, upload, download, playback and translation. Every SDK
 * call is posted to the Android UI thread through the static activity, so setActivity must run
 * before init or any other static method. Results come back in SDK callbacks, are packed into
 * small JSON strings with an "event" field, and are posted to the GL thread, where the registered
 * Lua handler receives them. A download that succeeds goes straight into startPlay, so Lua hears
 * only about its failure.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.elvano.imsdk.speech.ErrorCode;
import com.elvano.imsdk.speech.SpeechSdk;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SHttpCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.imsdk.speech.callback.STranslateCallBack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechSDKManager {
    /**
     * Created on the first getSpeechSDKManager call; it holds no state of its own, because the
     * activity field is static.
     */
    private static SpeechSDKManager _speechSDKManager = null;
    /**
     * Shared by every static method here but set only by the instance method setActivity, so the
     * singleton has to be fetched and given the activity first.
     */
    private static Cocos2dxActivity _activity;

    public static SpeechSDKManager getSpeechSDKManager(){
        if(_speechSDKManager == null){
            _speechSDKManager = new SpeechSDKManager();
        }
        return _speechSDKManager;
    }

    static  int s_callback = 0;
    /**
     * Lua function handle; 0 means no handler is registered, and callBackLua then drops every
     * event.
     */
    private static int lua_CallBack = 0;
    /**
     * Replacing the handle also redirects events already queued, because each queued Runnable
     * reads lua_CallBack only when it runs.
     */
    public static void lua_setCallBack(int luaCallbackFun) {
        Log.i("rider", "luaCallbackFun " + luaCallbackFun);
        lua_CallBack = luaCallbackFun;
    }

    /**
     * The zero check happens when the event is posted, but the handle is read when the Runnable
     * runs on the GL thread, where Lua code is executed.
     */
    private static void callBackLua(final String value){
        if (lua_CallBack !=0 )
        {
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_CallBack, value);
                }
            });
        }
    }

    public void setActivity(Cocos2dxActivity activity) {
        _activity = activity;
    }

    public static void init(){
        // When called from one non-UI thread, the posted Runnables run in order, so init reaches
        // the SDK before later calls made the same way.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().init(_activity);
            }
        });
    }


    /**
     * The parameter order differs from the SDK call: key and port arrive as (key, port) but are
     * passed on as (port, key).
     */
    public static void setHost(final String ip,final String key,final int port){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().setHost(ip,port,key);

            }
        });
    }

    public static void startRecord(){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().startRecord(new SAudioCallBack() {
                    // Volume updates are ignored; only completion reaches Lua.
                    @Override
                    public void onLoading(Double vol) {

                    }

                    @Override
                    public void onCompleted(int code, String msg, int recordTime, String localPath) {
                        // If building the JSON throws, tempMsg stays empty and Lua still gets a
                        // call, with "" instead of
                        // {"event":"START_RECORD_COMPLETE","filePath":...,"code":...,"time":...}.
                        String tempMsg = "";
                        try {
                            JSONObject tempObject = new JSONObject();
                            tempObject.put("event", "START_RECORD_COMPLETE");
                            tempObject.put("filePath", localPath);
                            tempObject.put("code", code);
                            tempObject.put("time", recordTime);

                            tempMsg = tempObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackLua(tempMsg);
                    }
                });
            }
        });



    }

    public static void stopRecord(){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().stopRecord();
            }
        });


    }

    /**
     * Only logs success or failure; no event reaches Lua, and outPath and data are discarded.
     */
    public static void transRecord(final String fileId){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().transRecord(fileId, new STranslateCallBack() {
                    @Override
                    public void onCompleted(int code, String msg, String outPath, String data) {
                        if(ErrorCode.SUCCESS == code){
                            Log.e("result","success ");
                        }else {
                            Log.e("result","error ");
                        }

                    }
                });

            }
        });


    }

    public static void upload(final String content){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().upload(content, new SHttpCallBack() {
                    @Override
                    public void onCompleted(int code, String msg, String data) {
                        // Logs the result code when the upload ends.
                        Log.e("result", "上传结束：" + code);

                        String tempMsg = "";
                        try {
                            JSONObject tempObject = new JSONObject();
                            tempObject.put("event", "UPLOAD_COMPLETE");
                            // The SDK's data string is passed to Lua as fileID, and code is sent
                            // whether or not the upload succeeded, so Lua has to check it.
                            tempObject.put("fileID", data);
                            tempObject.put("code", code);

                            tempMsg = tempObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackLua(tempMsg);
                    }
                });

            }
        });


    }

    public static void download(final String fileId){
        Log.e("result", "fileId == "+ fileId);
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SpeechSdk.getInstance().download(fileId, new SHttpCallBack() {
                    @Override
                    public void onCompleted(int code, String msg, final String data) {
                        Log.e("result", "下载结束 自动播放");
                        Log.e("result", "code = " + code);

                        // On success the data string is used directly as the play path and nothing
                        // is sent to Lua; any other code sends DOWNLOAD_ERROR with that code.
                        if (code == ErrorCode.SUCCESS)
                        {
                            startPlay(data);
                        }else
                        {
                            String tempMsg = "";
                            try {
                                JSONObject tempObject = new JSONObject();
                                tempObject.put("event", "DOWNLOAD_ERROR");
                                tempObject.put("code", code);

                                tempMsg = tempObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBackLua(tempMsg);
                        }

                    }
                });
            }
        });
    }

    /**
     * Not posted to the UI thread: it runs on the calling thread, which is the SDK callback thread
     * when reached from download.
     */
    public static void startPlay(String path){
        SpeechSdk.getInstance().startPlay(path, new SPlayCallBack() {
            @Override
            public void onCompleted(int code, String msg) {
                // Success and interruption are only logged; PLAY_FAILED is the only outcome
                // reported to Lua, and any other code does nothing.
                if ( ErrorCode.SUCCESS == code){
                    Log.e("result", "播放成功");
                }else if(ErrorCode.PLAY_INTERRUPT == code) {
                    Log.e("result", "播放中断");
                }else if(ErrorCode.PLAY_FAILED == code)
                {
                    Log.e("result", "播放失败");
                    String tempMsg = "";
                    try {
                        JSONObject tempObject = new JSONObject();
                        // Only the event name is sent; the failing code and msg are not included.
                        tempObject.put("event", "PLAY_SPEECH_ERROR");

                        tempMsg = tempObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackLua(tempMsg);

                }
            }
        });

    }

    public static void stopPlay(){
        // Queued on the UI thread like the other SDK calls, so it runs after any SDK call posted
        // earlier from the same thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().stopPlay();
            }
        });


    }

    public static void destroy(){
        // Shuts the SDK down on the UI thread; the Lua handle and the activity reference are kept.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechSdk.getInstance().destroy();
            }
        });

    }

}
