/*
 * Uploads a local file: writeBody reads the whole file into memory and writes an int byte count
 * followed by the bytes.
 */
package com.elvano.imsdk.speech.socket;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 上传本地 amr 文件，成功时回调服务器文件 id
 */
public class SocketUpload extends BaseSocket {
    private final String localPath;

    public SocketUpload(Context context, SocketCallback callback, String localPath) {
        super(context, callback, "upload");
        this.localPath = localPath;
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        if (localPath == null) {
            // A null path fails before any body bytes are written.
            throw new FileNotFoundException("no file to upload");
        }
        RandomAccessFile file = new RandomAccessFile(localPath, "r");
        try {
            // The length is cast to int, so the file must be under 2 GB to fit in one array.
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            out.writeInt(data.length);
            out.write(data);
        } finally {
            file.close();
        }
    }
}
