/*
 * Single-method callback for the end of playback, with a code and message.
 */
package com.elvano.imsdk.speech.callback;

/**
 * 播放回调
 */
public interface SPlayCallBack {
    void onCompleted(int code, String msg);
}
