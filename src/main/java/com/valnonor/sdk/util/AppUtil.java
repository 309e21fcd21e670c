/*
 * Static holder for a target package name and a download URL, set through the public fields and
 * read through the getters.
 */
package com.valnonor.sdk.util;

/**
 * 返利助手应用: 包名和下载页(sdk_config.json 的 "valnonor" 设置)
 */
public class AppUtil {
    public static String targetPackage;
    public static String downloadUrl;

    public static String getTargetPackage() {
        return targetPackage;
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }
}
