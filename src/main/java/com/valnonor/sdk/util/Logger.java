/*
 * Writes debug messages to logcat under the ValnonorSDK tag.
 */
package com.valnonor.sdk.util;

import android.util.Log;

public class Logger {
    public static void msg(String msg) {
        Log.d("ValnonorSDK", msg);
    }
}
