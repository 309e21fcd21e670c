/*
 * Collects text and file fields in two insertion-ordered maps that HttpUtils reads to build the
 * body, with text parts first.
 */
package com.elvano.android.framework.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求体参数：文字和文件，按加入的顺序发出（multipart/form-data）
 */
public class RequestParams {
    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    /**
     * Adding a name again replaces its value but keeps its original position.
     */
    public void addBodyParameter(String name, String value) {
        stringParams.put(name, value);
    }

    /**
     * A name used for both a text field and a file field yields two parts.
     */
    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
