/*
 * Used by DeviceInfo and ReportHandler as the device_id they send.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备 ID
 */
public class ToolsShaoSan
{
    /**
     * 系统的 ANDROID_ID；没有时为首次生成并保存下来的随机 ID
     */
    public static String getDeviceId(Context ctx)
    {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id))
        {
            return id;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("analysis", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", "");
        // The stored id is reused on later calls, so it stays the same until the app's data is
        // cleared.
        if (TextUtils.isEmpty(id))
        {
            // A 36-character UUID minus its four dashes leaves 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
