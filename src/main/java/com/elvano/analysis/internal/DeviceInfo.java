/*
 * Collects device, app, network and storage facts into one JSON string. Each value comes from
 * Tools, or from ToolsShaoSan for the device id. The single shared instance is reached through
 * getInstance.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

/**
 * 设备信息的 JSON
 */
public class DeviceInfo
{
    private DeviceInfo()
    {
    }

    public static DeviceInfo getInstance()
    {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl
    {
        private static final DeviceInfo mInstance = new DeviceInfo();
    }

    public String toJson(Context ctx)
    {
        JSONObject json = new JSONObject();
        json.put("device_id", ToolsShaoSan.getDeviceId(ctx));
        json.put("brand", Tools.getBrand());
        json.put("model", Build.MODEL);
        json.put("manufacturer", Tools.getFactory());
        json.put("os_version", Tools.getAndroidVersion());
        json.put("package_name", Tools.getPackageName(ctx));
        json.put("version_name", Tools.getVersionName(ctx));
        json.put("language", Tools.getLanguage());
        json.put("resolution", Tools.getResolution(ctx));
        json.put("network_type", Tools.getNetworkType(ctx));
        json.put("network_operator", Tools.getNetOperator(ctx));
        // Root status is sent as the string 1 or 0.
        json.put("root", Tools.isRootSystem() ? "1" : "0");
        // Stays -1 until a battery broadcast has reached BatteryReceiver.
        json.put("battery", Tools.getBattery());
        // Memory and storage figures are whole megabytes, given as strings.
        json.put("mem_total", Tools.getMemTotalSize(ctx));
        json.put("mem_available", Tools.getMemAvailableSize(ctx));
        json.put("rom_total", Tools.getRomTotalSize(ctx));
        json.put("rom_available", Tools.getRomAvailableSize(ctx));
        return json.toJSONString();
    }
}
