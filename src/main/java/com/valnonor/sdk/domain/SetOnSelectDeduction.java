/*
 * Single-method callback that receives the coupon the player picked.
 */
package com.valnonor.sdk.domain;

/**
 * 选好优惠券的回调
 */
public interface SetOnSelectDeduction {
    void getDeduction(DeductionInfo deductionInfo);
}
