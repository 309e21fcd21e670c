package com.valnonor.sdk.ui;

/**
 * 支付方式 11: 银联支付. 替身: 代替银联支付控件, 下单后回答未支付.
 */
public class UnionPayDialog extends PayDialog {

    public UnionPayDialog() {
        super(11, "银联支付");
    }
}
