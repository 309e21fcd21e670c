/*
 * Stores strings in one private SharedPreferences file; apply makes a write visible to getString
 * at once while saving to disk in the background.
 */
package com.mellerel.framework.constant;

import android.content.Context;

/**
 * 框架保存的设置（用户协议地址 "services"、隐私政策地址 "privacy"）；没有时为 ""
 */
public class PreferenceTools {
    private static final String NAME = "mellerel_framework";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
