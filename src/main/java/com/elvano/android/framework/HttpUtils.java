/*
 * Sends multipart/form-data requests with HttpURLConnection on a new thread per call. request
 * first builds every part header and adds their sizes to the file lengths and the closing
 * boundary, which fixes the body length. It then streams the parts in that order and posts
 * progress to the main thread. The response code decides between onSuccess with the body and
 * onFailure. An IOException becomes onFailure with code 0.
 */
package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 异步 HTTP：请求在后台线程发出，请求体为 multipart/form-data，结果和上传进度在主线程回调
 */
public class HttpUtils {
    private static final String CRLF = "\r\n";
    /**
     * Bound to the main looper, so every callback and progress update runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(method, url, params, callBack);
            }
        }).start();
    }

    private void request(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<String> callBack) {
        HttpURLConnection connection = null;
        try {
            // The boundary is a random 36-character UUID, so the end marker is 42 bytes: two
            // dashes, boundary, two dashes and CRLF.
            String boundary = UUID.randomUUID().toString();
            // 每段的头（文字参数连同其值）和对应的文件（文字参数为 null）
            List<byte[]> heads = new ArrayList<byte[]>();
            List<File> files = new ArrayList<File>();
            // All text parts are built before any file part, so text fields come before files in
            // the body, whatever order they were added in.
            for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
                heads.add(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
                        + CRLF + CRLF + entry.getValue() + CRLF).getBytes("UTF-8"));
                files.add(null);
            }
            for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
                heads.add(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName() + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
                files.add(entry.getValue());
            }
            byte[] end = ("--" + boundary + "--" + CRLF).getBytes("UTF-8");
            long total = end.length;
            for (int i = 0; i < heads.size(); i++) {
                // File parts add the file length plus 2 for the CRLF written after the content;
                // text parts already hold their closing CRLF in the head.
                total += heads.get(i).length + (files.get(i) == null ? 0 : files.get(i).length() + 2);
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Fixed-length streaming sends without buffering the whole body, and the connection
            // expects exactly total bytes. Any change to what is written must keep this sum in
            // step.
            connection.setFixedLengthStreamingMode(total);
            OutputStream out = connection.getOutputStream();
            long current = 0;
            byte[] buffer = new byte[16 * 1024];
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                current += heads.get(i).length;
                if (files.get(i) != null) {
                    InputStream in = new FileInputStream(files.get(i));
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            current += n;
                            // One progress post per buffer read, each at most 16 KB.
                            postLoading(callBack, total, current);
                        }
                    } finally {
                        in.close();
                    }
                    out.write(CRLF.getBytes("UTF-8"));
                    // Counts the two CRLF bytes so that current ends equal to total.
                    current += 2;
                }
            }
            out.write(end);
            out.close();
            // This final update reports completion even when there were no files.
            postLoading(callBack, total, total);

            final int status = connection.getResponseCode();
            final String message = connection.getResponseMessage();
            // For error codes the body comes from the error stream, which may be null and then
            // gives an empty body.
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final String response = body == null ? "" : read(body);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Only 2xx counts as success; e.g. 304 goes to onFailure with its status and
                    // message.
                    if (status / 100 == 2) {
                        callBack.onSuccess(response);
                    } else {
                        callBack.onFailure(new HttpException(status, message), message);
                    }
                }
            });
        } catch (final IOException e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Code 0 marks a failure with no HTTP status, such as a connection error.
                    callBack.onFailure(new HttpException(0, e.toString()), e.toString());
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void postLoading(final RequestCallBack<String> callBack, final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, true);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads to the end of the stream and decodes the bytes as UTF-8.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
