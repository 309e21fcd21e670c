package com.elvano.imsdk.speech.callback;

/**
 * 录音回调：录音中的音量，录音结束的结果
 */
public interface SAudioCallBack {
    void onLoading(Double vol);

    /**
     * code 1 成功（h5sdk 的录音：2 为到 60 秒自动停止，3 为调用方停止），否则 ErrorCode 中的错误码；
     * recordTime 为秒数，localPath 为录音文件（imsdk 为 pcm，h5sdk 为 wav）
     */
    void onCompleted(int code, String msg, int recordTime, String localPath);
}
