package com.valnonor.sdk.domain;

/**
 * 渠道服务器的应答(ApiClient 解析)
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;
    public String username;
    public String password;
    public String severid;
    /** 实名规则: nrz 0 要实名(rz 为 1 时弹框), 2 有支付限额 lmit; frz 1 强制实名 */
    public String nrz;
    public String frz;
    public String rz;
    public String lmit;
    /** 登录会话 */
    public String logintime;
    public String sign;
    /** 下单: H5 支付的支付页 */
    public String url;
}
