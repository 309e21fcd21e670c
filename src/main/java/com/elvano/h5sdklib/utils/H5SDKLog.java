/*
 * Sends debug messages to Android's log under the "H5SDK" tag.
 */
package com.elvano.h5sdklib.utils;

import android.util.Log;

/**
 * H5SDK 日志
 */
public class H5SDKLog {
    private static final String TAG = "H5SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
