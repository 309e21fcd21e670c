package com.valnonor.sdk.ui;

/**
 * 支付方式 22: 微信支付. 替身: 代替微信支付 SDK, 下单后回答未支付.
 */
public class WechatPayDialog extends PayDialog {

    public WechatPayDialog() {
        super(22, "微信支付");
    }
}
