/*
 * Single-method callback that receives the status and server reply of a custom request.
 */
package com.elvano.imsdk.speech.callback;

/**
 * 自定义业务回调：status 1 成功，msg 为服务器的应答
 */
public interface SCustomCallback {
    void onComplete(int status, String msg);
}
