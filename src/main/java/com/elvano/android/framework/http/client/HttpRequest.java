/*
 * Holds the method enum; POST is its only value, sent by name.
 */
package com.elvano.android.framework.http.client;

/**
 * HTTP 请求
 */
public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
