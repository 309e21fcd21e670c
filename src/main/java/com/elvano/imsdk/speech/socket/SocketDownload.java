/*
 * Downloads a server file by id: writeBody sends the id with writeUTF; readResult reads an int
 * length and that many bytes, overwrites savePath with them and returns the path.
 */
package com.elvano.imsdk.speech.socket;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载服务器文件 fileId 到 savePath，成功时回调 savePath
 */
public class SocketDownload extends BaseSocket {
    private final String fileId;
    private final String savePath;

    public SocketDownload(Context context, SocketCallback callback, String fileId, String savePath) {
        super(context, callback, "download");
        this.fileId = fileId;
        this.savePath = savePath;
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        out.writeUTF(fileId);
    }

    @Override
    protected String readResult(String info, DataInputStream in) throws IOException {
        // readFully blocks until the array is full and throws EOFException if the stream ends
        // early, so the file is never opened for a short reply.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        FileOutputStream fos = new FileOutputStream(savePath);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return savePath;
    }
}
