/*
 * Builds javascript: URLs that call a named page function when passed to WebView.loadUrl, and
 * holds shared static maps and key names. String arguments are escaped and single-quoted, while
 * int arguments are inserted bare.
 */
package com.elvano.h5sdklib.utils;

import java.util.HashMap;
import java.util.Map;

public class JSCache {
    public static final String URL_PREFIX = "javascript:";
    public static final String PROTOCOL_CALL_BACK = "commonProtocolCallback";
    public static final String GET_ORDER_ID_SUCCESS = "getOrderIdSuccess";
    public static final String CAMERA_PATH = "CAMERA_SELECT_PATH";
    public static final String IMAGE_PATH = "IMAGE_SELECT_PATH";
    public static final String PREFERENCE_NAME = "H5SDK_JSDISK_CACHE";
    public static Map<String, String> cacheMap = new HashMap<String, String>();
    public static Map<String, String> imagePathMap = new HashMap<String, String>();

    public static String getCallBackUrl(String callBackFunctionName, String param) {
        return URL_PREFIX + callBackFunctionName + "('" + escapeJsString(param) + "')";
    }

    private static String escapeJsString(String value) {
        // A null value becomes the text null, which the caller then wraps in quotes, so the page
        // receives the string 'null'.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Example: name "cb" with 3 gives javascript:cb(3).
     */
    public static String getCallBackUrlWithInt(String callBackFunctionName, int param) {
        return URL_PREFIX + callBackFunctionName + "(" + param + ")";
    }
}
