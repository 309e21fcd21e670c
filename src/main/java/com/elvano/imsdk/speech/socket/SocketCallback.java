package com.elvano.imsdk.speech.socket;

/**
 * 连接结果：status 1 成功；info 为服务器文件 id、本地路径、应答或错误信息
 */
public interface SocketCallback {
    void onComplete(int status, String info);
}
