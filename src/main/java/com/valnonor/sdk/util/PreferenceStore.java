/*
 * Thin wrapper over the private valnonor_sdk SharedPreferences file; each getInstance call builds
 * a new wrapper over the same file.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的偏好设置; 没有的键读作 ""
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // Uses the application context, so the wrapper keeps no activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("valnonor_sdk", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }
}
