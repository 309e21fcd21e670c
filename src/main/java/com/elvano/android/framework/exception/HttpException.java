/*
 * Holds the code HttpUtils reports with its message: the HTTP status message, or the IOException
 * text.
 */
package com.elvano.android.framework.exception;

/**
 * HTTP 失败：exceptionCode 为响应码，连接不上等没有响应时为 0
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
