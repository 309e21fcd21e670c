/*
 * Reads sdk_config.json from the app's assets, keeps its urls.channel value in a static field, and
 * builds the user-center and agreement addresses by appending fixed paths to it. load must run
 * before the getters; until it has run they return null or strings that begin with "null".
 */
package com.valnonor.sdk.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 渠道服务器的地址: sdk_config.json 的 "urls"."channel"
 */
public class UrlConfig {
    private static String channelUrl;

    /** 读 sdk_config.json, 记下渠道服务器地址 */
    public static JSONObject load(Context context) {
        try {
            InputStream in = context.getAssets().open("sdk_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            channelUrl = config.getJSONObject("urls").getString("channel");
            return config;
        } catch (Exception e) {
            // A missing asset, bad JSON or a missing urls or channel key all become this one
            // unchecked exception, and channelUrl keeps its previous value.
            throw new IllegalStateException("sdk_config.json", e);
        }
    }

    public static String getChannelUrl() {
        return channelUrl;
    }

    public static String getUserCenterUrl() {
        return channelUrl + "/usercenter";
    }

    public static String getAgreementUrl() {
        return channelUrl + "/agreement";
    }
}
