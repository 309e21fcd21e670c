/*
 * Subclasses must implement onSuccess and onFailure; overriding onLoading is optional, since its
 * default does nothing. HttpUtils always passes isUploading as true.
 */
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

/**
 * HttpUtils.send 的结果，在主线程回调
 */
public abstract class RequestCallBack<T> {

    /**
     * 上传时 current 为已发出的字节数，total 为请求体的总字节数
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(HttpException error, String msg);
}
