/*
 * Coupon chosen for payment, delivered through SetOnSelectDeduction.getDeduction; the amount is
 * also a string.
 */
package com.valnonor.sdk.domain;

/**
 * 玩家的一张优惠券: id 和面额(元)
 */
public class DeductionInfo {
    public String id;
    public String coupon_money;

    public String getId() {
        return id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }
}
