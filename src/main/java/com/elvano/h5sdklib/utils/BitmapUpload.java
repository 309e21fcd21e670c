/*
 * Returns a per-install device id: a 32-character hex UUID created on the first request and stored
 * in the H5SDK preference file, then reread on later calls.
 */
package com.elvano.h5sdklib.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：第一次取时生成，保存在 H5SDK 的偏好里
 */
public class BitmapUpload {
    private static final String DEVICE_COOKIE = "device_cookie";

    public static String getDeviceCookie(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(JSCache.PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String cookie = preferences.getString(DEVICE_COOKIE, null);
        if (cookie == null) {
            cookie = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background, but later reads in this process see the new
            // value at once.
            preferences.edit().putString(DEVICE_COOKIE, cookie).apply();
        }
        return cookie;
    }
}
