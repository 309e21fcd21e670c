/*
 * Client for the channel server. Each public method POSTs a JSON body to a path under
 * UrlConfig.getChannelUrl(). The reply is then either parsed into ResultCode (post) or, for list
 * queries, kept as JSON only when its code is 1 (ask). call does the HTTP exchange in a blocking
 * way, so these methods have to run off the main thread, and any IOException becomes a null
 * result. login stores the server-issued logintime and sign, which signed later attaches to order
 * and list requests.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 渠道服务器的接口: 请求体是 JSON(键见 ValnonorUserInfo), 应答解析成 ResultCode; 连不上时返回 null
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    /**
     * Loads the channel URL on first use from the given context; the same instance is returned
     * every time.
     */
    public static ApiClient getInstance(Context context) {
        if (UrlConfig.getChannelUrl() == null) {
            UrlConfig.load(context);
        }
        return instance;
    }

    public ResultCode register(String json) {
        return post("/register", json);
    }

    public ResultCode deviceLogin(String json) {
        return post("/device-login", json);
    }

    public ResultCode phoneRegister(String json) {
        return post("/phone-register", json);
    }

    public ResultCode getIdentifyCode(String json) {
        return post("/identify-code", json);
    }

    public ResultCode verifyIdentity(String json) {
        return post("/verify-identity", json);
    }

    /** 登录成功时记下服务器签发的会话 */
    public ResultCode login(String json) {
        // Only code 1 updates the stored session; a refused login keeps the previous logintime and
        // sign.
        ResultCode result = post("/login", json);
        if (result != null && result.code == 1) {
            ValnonorSDKAppService.logintime = result.logintime;
            ValnonorSDKAppService.sign = result.sign;
        }
        return result;
    }

    public ResultCode logout(String json) {
        return post("/logout", json);
    }

    public ResultCode reportRole(String json) {
        return post("/role", json);
    }

    /** 这个应用的支付方式; 登录着时也记下玩家的平台币和代金券余额 */
    public List<ChannelMessage> getPayChannels(String appId) {
        JSONObject request = new JSONObject();
        request.put("appid", appId);
        JSONObject answer = ask("/pay-channels", request);
        if (answer == null) {
            return null;
        }
        // A missing ptb or voucher field reads as 0 and still overwrites the earlier balance.
        ValnonorSDKAppService.ptbBalance = answer.getDoubleValue("ptb");
        ValnonorSDKAppService.voucherBalance = answer.getDoubleValue("voucher");
        return answer.getJSONArray("data").toJavaList(ChannelMessage.class);
    }

    /** 玩家可用于这个价格的优惠券 */
    public List<DeductionInfo> getCoupons(double price) {
        JSONObject request = new JSONObject();
        request.put("price", price);
        JSONObject answer = ask("/coupons", request);
        return answer == null ? null : answer.getJSONArray("data").toJavaList(DeductionInfo.class);
    }

    /** 下单: 应答的 data 是订单号, H5 支付的 url 是支付页 */
    public ResultCode placeOrder(JSONObject order) {
        // Orders are signed with the account, session and game id; register, login and the other
        // post methods send their json unchanged.
        return post("/order", signed(order).toJSONString());
    }

    /** 加上登录的账号和会话 */
    private static JSONObject signed(JSONObject request) {
        // Without a logged-in user only g is added; the keys are written into the given object
        // itself.
        if (ValnonorSDKAppService.userInfo != null) {
            request.put("u", ValnonorSDKAppService.userInfo.username);
            request.put("s", ValnonorSDKAppService.sign);
        }
        request.put("g", ValnonorSDKAppService.gameId);
        return request;
    }

    /** 服务器的应答; 拒绝或连不上时为 null */
    private JSONObject ask(String path, JSONObject request) {
        // A refusal (code other than 1) and a network failure both give null, so callers cannot
        // tell them apart.
        JSONObject answer = JSON.parseObject(call(path, signed(request).toJSONString()));
        return answer != null && answer.getIntValue("code") == 1 ? answer : null;
    }

    private ResultCode post(String path, String json) {
        String body = call(path, json);
        return body == null ? null : JSON.parseObject(body, ResultCode.class);
    }

    private String call(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlConfig.getChannelUrl() + path).openConnection();
            // Connecting and reading each time out after 10 seconds, which raises an IOException
            // and so gives a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply also ends as
            // null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loops to end of stream and decodes as UTF-8 only once the whole body is in, so
            // multibyte characters split across buffers stay intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Logger.msg("request " + path + " failed: " + e);
            return null;
        }
    }
}
