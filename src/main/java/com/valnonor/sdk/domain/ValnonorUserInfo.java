/*
 * Carries the user's account, device and phone values and builds the channel server's request
 * bodies from them, adding the game id from the shared SDK state at build time. Register and
 * account login share one body: the device keys plus u, p and c. Code requests and logout each
 * build their own small object.
 */
package com.valnonor.sdk.domain;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户和设备信息, 以及发给渠道服务器的请求内容.
 * 报文键: u 账号, p 密码, c 验证码, m 手机号, e 设备号, d 设备信息, a 渠道, g 游戏, s 会话签名
 */
public class ValnonorUserInfo {
    public String imeil;
    public String deviceinfo;
    public String agent;
    public String username;
    public String password;
    public String identifycode;
    public String phone;

    /** 注册(一键, 账号, 手机) */
    public JSONObject buildRegisterJson() {
        JSONObject json = deviceInfoToJson();
        // A null value makes JSONObject.put remove the key, so a register without a code, for
        // example, sends no c.
        put(json, "u", username);
        put(json, "p", password);
        put(json, "c", identifycode);
        return json;
    }

    /** 设备登录: 服务器给出一个可用的账号名 */
    public JSONObject deviceInfoToJson() {
        JSONObject json = new JSONObject();
        put(json, "e", imeil);
        put(json, "d", deviceinfo);
        put(json, "a", agent);
        put(json, "g", ValnonorSDKAppService.gameId);
        return json;
    }

    /** 账号密码登录: 与注册相同的账号和设备信息 */
    public JSONObject buildJson(Context context) {
        return buildRegisterJson();
    }

    /** 获取短信验证码 */
    public JSONObject buildIdentifyJson() {
        JSONObject json = new JSONObject();
        put(json, "m", phone);
        put(json, "g", ValnonorSDKAppService.gameId);
        return json;
    }

    /** 注销: 结束这个账号的登录会话 */
    public JSONObject outInfoToJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("u", username);
        json.put("s", ValnonorSDKAppService.sign);
        json.put("g", ValnonorSDKAppService.gameId);
        return json;
    }

    /**
     * Swallows JSONException so that the builders above never throw; outInfoToJson calls put
     * directly and declares the exception instead.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
