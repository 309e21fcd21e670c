/*
 * Receives recogniser progress: volume changes, text segments with an audio address, and errors.
 */
package com.elvano.imsdk.speech.recognizer;

/**
 * 识别过程回调：文字分段返回，isLast 为最后一段
 */
public interface OnRecognizeListener {
    void onVolumeChanged(int volume);

    void onResult(String text, boolean isLast, String audioUrl);

    void onError(String error);
}
