package com.elvano.imsdk.speech.recognizer;

/**
 * 识别引擎初始化结果：error 为 0 表示成功
 */
public interface OnInitListener {
    void onFinished(int error);
}
