/*
 * Balance payment on channel 1: the common order plus the chosen coupon id and the amount actually
 * charged.
 */
package com.valnonor.sdk.ui;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付方式 1: 平台币余额支付, 金额以平台币计. 替身: 代替渠道的平台币计费, 下单后回答未支付.
 */
public class BalancePayDialog extends PayDialog {
    private String couponId;
    private double payMoney;

    public BalancePayDialog() {
        super(1, "平台币");
    }

    public void setCoupon(String couponId, double payMoney) {
        this.couponId = couponId;
        this.payMoney = payMoney;
    }

    /**
     * Replaces the cid and paymoney read from the intent with the setCoupon values; if setCoupon
     * was never called, they become null and 0.
     */
    @Override
    JSONObject order() {
        JSONObject order = super.order();
        order.put("cid", couponId);
        order.put("paymoney", payMoney);
        return order;
    }
}
