package com.elvano.imsdk.speech.callback;

/**
 * 录音回调：录音中的音量，录音结束的结果
 */
public interface SAudioCallBack {
    void onLoading(Double vol);

    /**
     * code 1 成功，否则 ErrorCode 中的错误码；recordTime 为秒数，localPath 为 pcm 文件
     */
    void onCompleted(int code, String msg, int recordTime, String localPath);
}
