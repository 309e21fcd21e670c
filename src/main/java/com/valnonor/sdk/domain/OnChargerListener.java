package com.valnonor.sdk.domain;

/**
 * 充值页的结果监听(ChargeView 的构造参数, 未用)
 */
public interface OnChargerListener {
}
