/*
 * A BaseSocket request with the command "custom"; its body is the given text as one UTF field.
 */
package com.elvano.imsdk.speech.socket;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 自定义业务：把内容发给服务器，回调服务器的应答
 */
public class SocketCustom extends BaseSocket {
    private final String customParams;

    public SocketCustom(Context context, SocketCallback callback, String customParams) {
        super(context, callback, "custom");
        this.customParams = customParams;
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        // writeUTF fails on text longer than 65535 encoded bytes, and BaseSocket.run then reports
        // status -1.
        out.writeUTF(customParams);
    }
}
