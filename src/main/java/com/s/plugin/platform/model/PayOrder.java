/*
 * Order passed to BasePlatform.doPay(PayOrder); orderId comes from extendInfo.
 */
package com.s.plugin.platform.model;

/**
 * 一次支付的订单: 游戏从发行服务器拿到的订单号
 */
public class PayOrder
{
    public String orderId;
}
