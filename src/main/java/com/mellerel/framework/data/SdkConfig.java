/*
 * Parses assets/sdk_config.json with fastjson and serves each named section as a flat string map.
 * mConfig starts as an empty object, so before load, or after a failed read, every section reads
 * as an empty map rather than null; a successful load replaces the whole object.
 */
package com.mellerel.framework.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.utils.StringUtil;
import com.mellerel.framework.util.MelleRelLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 配置文件 assets/sdk_config.json：每一节是一个 JSON 对象，按名字取（"platform"、"modules"、"config"、
 * "urls"，以及以插件类名命名的插件配置）。
 */
public class SdkConfig {
    private static final String TAG = "SdkConfig";
    private static final String FILE = "sdk_config.json";
    private static SdkConfig sInstance;
    private JSONObject mConfig = new JSONObject();

    public static synchronized SdkConfig getInstance() {
        if (sInstance == null) {
            sInstance = new SdkConfig();
        }
        return sInstance;
    }

    public void load(Context context) {
        try {
            // An absent asset throws IOException here, which is logged below and leaves mConfig
            // unchanged.
            InputStream in = context.getAssets().open(FILE);
            try {
                mConfig = JSON.parseObject(in, JSONObject.class);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            MelleRelLog.e(TAG, "can't read " + FILE + ": " + e);
        }
    }

    /**
     * 名为 name 的一节，值都转成字符串（对象和数组为其 JSON 文本）；没有这一节时为空表
     */
    public Map<String, String> getMapByName(String name) {
        // A new map on each call, so callers may change it freely; e.g. {"platform": {"class":
        // "a.B"}} gives {"class": "a.B"} for "platform".
        Map<String, String> map = new LinkedHashMap<String, String>();
        JSONObject section = mConfig.getJSONObject(name);
        if (section != null) {
            for (Map.Entry<String, Object> entry : section.entrySet()) {
                map.put(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
        return map;
    }
}
