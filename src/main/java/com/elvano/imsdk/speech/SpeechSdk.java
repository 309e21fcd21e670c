/*
 * Public entry point of the speech SDK: one shared instance that checks each request's arguments
 * and passes it to SpeechControl, or to BaseSocket for setHost. A null callback throws at once,
 * since there would be nothing to report to. Other bad input, such as an empty id or a missing
 * file, is reported through the callback with an ErrorCode and sent to LogUtil.uploadLog, and the
 * request goes no further. The permission helpers return false for a null activity instead of
 * throwing.
 */
package com.elvano.imsdk.speech;

import android.app.Activity;
import android.text.TextUtils;

import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SCustomCallback;
import com.elvano.imsdk.speech.callback.SHttpCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.imsdk.speech.callback.STranslateCallBack;
import com.elvano.imsdk.speech.socket.BaseSocket;
import com.elvano.imsdk.speech.util.LogUtil;
import com.elvano.imsdk.speech.util.PermissionUtils;

import java.io.File;

public class SpeechSdk {

    /**
     * When true, each recording starts a side thread that reports a sound level to
     * SAudioCallBack.onLoading; volumeTime is the pause in milliseconds between two reports.
     */
    public static boolean volumeable = true;
    public static int volumeTime = 500;

    private SpeechSdk() {
    }

    private static SpeechSdk instance =null;

    /**
     * Creates the only instance lazily; synchronized so that two threads calling at the same time
     * cannot each create one.
     */
    public static synchronized SpeechSdk getInstance() {
        if(null==instance) {
            instance = new SpeechSdk();
        }
        return instance;
    }

    public void init(Activity context){
        init(context,null);
    }

    /**
     * saveDirect may be null, as the one-argument init passes it; a null context throws before
     * SpeechControl is reached.
     */
    public void init(Activity context, String saveDirect) {
        if(null==context)
            throw  new NullPointerException("'context' can't be null");

        SpeechControl.getInstance().init(context ,saveDirect);
    }

    public void startRecord( SAudioCallBack callback){
        if(null==callback)
            throw new NullPointerException("'callback' can't be null");
        SpeechControl.getInstance().startRecord(callback);
    }

    public void stopRecord(){
        SpeechControl.getInstance().stopRecord();
    }

    public String getDeviceInfo(){
        return SpeechControl.getInstance().getDeviceInfo();
    }


    /**
     * A null path reports VALUES_IN_FAILED. An empty string passes that check and goes on to the
     * existence test below. If the file is missing, FileManager.foundAmrPath is asked for another
     * path: a non-null answer replaces filePath, otherwise FILE_NOT_FOUND is reported and nothing
     * is translated.
     */
    public void transRecord(String filePath,STranslateCallBack callback){

        if(null==callback){
            throw new NullPointerException("'callback' can't be null");
        }

        if(null==filePath){
            callback.onCompleted(ErrorCode.VALUES_IN_FAILED,"filePath can't be empty",null,null);
            LogUtil.uploadLog("xunfei", ",filePath can't be empty","");
            return;
        }
        File file = new File(filePath);
        if(!file.exists()){
            LogUtil.e("transRecord:"+filePath);
            String foundPath = FileManager.getInstance().foundAmrPath(filePath);
            if(null!=foundPath){
                LogUtil.e("transRecord："+foundPath);
                filePath = foundPath;
            }
            else{
                callback.onCompleted(ErrorCode.FILE_NOT_FOUND,"file does not exist",null,null);
                LogUtil.uploadLog("xunfei", "file does not exist","");
                return;
            }
        }
        LogUtil.e("transType:local");
        SpeechControl.getInstance().transRecord( filePath, callback);

    }

    public void destroy(){
        SpeechControl.getInstance().destroy();
    }

    /**
     * Only a null or empty voiceId is rejected here, and voiceId is passed back as the third
     * callback argument; any other value goes to SpeechControl unchecked.
     */
    public void download( String voiceId,SHttpCallBack callback){

        if(callback==null)
            throw  new NullPointerException("callback can't be null");

        if(TextUtils.isEmpty(voiceId)){
            callback.onCompleted(ErrorCode.VALUES_IN_FAILED,"url can't be null",voiceId);
            LogUtil.uploadLog(LogUtil.DOWNLOAD, "url can't be null","");
            return;
        }
        SpeechControl.getInstance().download(voiceId, callback);

    }
    /**
     * Unlike transRecord, a missing file gets no fallback lookup and fails at once with
     * FILE_NOT_FOUND.
     */
    public void upload( String filePath,SHttpCallBack callback){
        if(callback==null)
            throw  new NullPointerException("callback can't be null");

        if(TextUtils.isEmpty(filePath)){
            callback.onCompleted(ErrorCode.VALUES_IN_FAILED,"filePath can't be empty",null);
            LogUtil.uploadLog("upload",",filePath can't be empty","");
            return;
        }
        if(!new File(filePath).exists()){
            LogUtil.e("upload:"+filePath);
            callback.onCompleted(ErrorCode.FILE_NOT_FOUND,"file does not exist",null);
            LogUtil.uploadLog("upload","file does not exist","");
            return;
        }
        SpeechControl.getInstance().upload( filePath,  callback);
    }

    /**
     * A null callback throws IllegalArgumentException here, not NullPointerException as in the
     * other methods; an empty voiceId reports VALUES_IN_FAILED with a null message.
     */
    public void startPlay( String voiceId, SPlayCallBack callback){
        if(null==callback)
            throw  new IllegalArgumentException("callback can't be null");

        if(TextUtils.isEmpty(voiceId)){
            callback.onCompleted(ErrorCode.VALUES_IN_FAILED,null);
            LogUtil.uploadLog(LogUtil.PLAY, "-1051:filePath can't be null","");
            return;
        }

        SpeechControl.getInstance().startPlay( voiceId,  callback);
    }


    public void stopPlay(){
        SpeechControl.getInstance().stopPlay();
    }

    /**
     * No checks here: json and callback go to SpeechControl as given.
     */
    public void custom(String json,SCustomCallback callback){
        SpeechControl.getInstance().custom(json,callback);
    }

    /**
     * Returns BaseSocket's result unchanged.
     */
    public boolean setHost(String host ,int port,String socketSign){
        return BaseSocket.setHost(host,port,socketSign);
    }

    /**
     * Each permission helper returns false for a null activity and otherwise returns the
     * PermissionUtils result for recording audio.
     */
    public boolean checkPermission(Activity activity) {
        if(activity==null)
            return false;
        return PermissionUtils.checkRecordAudioPermission(activity);
    }

    public boolean requestPermission(Activity activity) {
        if(activity==null)
            return false;
        return PermissionUtils.requestRecordAudioPermission(activity);
    }

    public boolean onRequestPermissionsResult(Activity activity) {
        if(activity==null)
            return false;
        return PermissionUtils.checkRecordAudioShow(activity);
    }
}
