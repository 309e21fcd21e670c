package com.valnonor.sdk.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 渠道服务器的接口: 请求体是 JSON(键见 ValnonorUserInfo), 应答解析成 ResultCode; 连不上时返回 null
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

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

    private ResultCode post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlConfig.getChannelUrl() + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(body.toString("UTF-8"), ResultCode.class);
        } catch (IOException e) {
            Logger.msg("request " + path + " failed: " + e);
            return null;
        }
    }
}
