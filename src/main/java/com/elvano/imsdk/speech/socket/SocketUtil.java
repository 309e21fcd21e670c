/*
 * Runs socket work (downloads, uploads, timestamp fetches and custom calls) on one background
 * HandlerThread owned by a lazily created singleton. Each public call first runs checkTs, which
 * queues a timestamp task when BaseSocket reports no stored time, and then queues its own task.
 * One looper runs the tasks in posting order, so the timestamp fetch finishes before the request
 * that needed it starts.
 */
package com.elvano.imsdk.speech.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 客户端连接代理类，上传、下载、自定义
 */
public class SocketUtil {
    /**
     * 连接 handler
     */
    private Handler mHandler;

    private SocketUtil() {
    }

    /**
     * Holder class: the instance is created when InstanceImpl is first loaded, which happens on
     * the first getInstance call.
     */
    private static class InstanceImpl {
        private static final SocketUtil mInstance = new SocketUtil();
    }

    public static synchronized SocketUtil getInstance() {
        // init runs on every call, and synchronized stops two first callers from both seeing a
        // null handler and starting two threads.
        InstanceImpl.mInstance.init();
        return InstanceImpl.mInstance;
    }

    /**
     * 首次调用时创建后台线程及其 handler
     */
    private void init() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("socketHandler");
            thread.start();
            mHandler = new Handler(thread.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                }
            };
        }
    }

    /*
     * 判断是否存在服务时间戳，不存在则先获取
     */
    public void checkTs(Context context) {
        if (BaseSocket.getTime(context) <= 0) {
            // Posted with a null callback, so no caller hears its result; it only has to run
            // before the task queued next.
            mHandler.post(new SocketTimeStamp(context, null));
        }
    }

    /**
     * 下载服务器文件
     *
     * @param context
     * @param fileId
     * @param savePath
     * @param callback
     */
    public void download(Context context, String fileId, String savePath,
                         SocketCallback callback) {
        checkTs(context);
        mHandler.post(new SocketDownload(context, callback, fileId, savePath));
    }

    /**
     * 上传本地文件到服务器
     *
     * @param context
     * @param localPath
     * @param callback
     */
    public void upload(Context context, String localPath, SocketCallback callback) {
        checkTs(context);
        mHandler.post(new SocketUpload(context, callback, localPath));
    }

    /**
     * 获取时间戳
     *
     * @param context
     */
    public void timeStamp(Context context, SocketCallback callback) {
        checkTs(context);
        // When no time is stored yet, two timestamp tasks are queued: the callback-less one from
        // checkTs, then this one.
        mHandler.post(new SocketTimeStamp(context, callback));
    }

    /**
     * 自定义接口调用
     *
     * @param context
     */
    public void custom(Context context, String customParams, SocketCallback callback) {
        checkTs(context);
        mHandler.post(new SocketCustom(context, callback, customParams));
    }
}
