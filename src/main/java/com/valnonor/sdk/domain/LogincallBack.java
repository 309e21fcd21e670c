/*
 * Its three fields match the username, logintime and sign keys that
 * BasePlatform.notifyLoginSuccess reads.
 */
package com.valnonor.sdk.domain;

/**
 * 登录成功的结果: 账号和渠道服务器签发的会话(logintime, sign)
 */
public class LogincallBack {
    public String username;
    public String logintime;
    public String sign;
}
