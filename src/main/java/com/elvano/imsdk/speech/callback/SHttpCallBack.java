package com.elvano.imsdk.speech.callback;

/**
 * 上传、下载回调：data 为服务器文件 id 或本地路径
 */
public interface SHttpCallBack {
    void onCompleted(int code, String msg, String data);
}
