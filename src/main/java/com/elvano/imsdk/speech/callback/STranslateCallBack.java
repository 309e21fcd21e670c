package com.elvano.imsdk.speech.callback;

/**
 * 语音转文字回调：outPath 为识别出的文字，data 为上传后的服务器文件 id
 */
public interface STranslateCallBack {
    void onCompleted(int code, String msg, String outPath, String data);
}
