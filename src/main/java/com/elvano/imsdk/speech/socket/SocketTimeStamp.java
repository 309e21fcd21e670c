/*
 * Fetches the server time: readResult parses the info string as a long, stores it with saveTime
 * and returns info unchanged; non-numeric info throws NumberFormatException.
 */
package com.elvano.imsdk.speech.socket;

import android.content.Context;

import java.io.DataInputStream;

/**
 * 获取并保存服务器时间
 */
public class SocketTimeStamp extends BaseSocket {

    public SocketTimeStamp(Context context, SocketCallback callback) {
        super(context, callback, "time");
    }

    @Override
    protected String readResult(String info, DataInputStream in) {
        saveTime(context, Long.parseLong(info));
        return info;
    }
}
