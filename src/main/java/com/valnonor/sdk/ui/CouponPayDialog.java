package com.valnonor.sdk.ui;

/**
 * 支付方式 2: 代金券余额支付. 替身: 代替渠道的代金券计费, 下单后回答未支付.
 */
public class CouponPayDialog extends PayDialog {

    public CouponPayDialog() {
        super(2, "代金券");
    }
}
