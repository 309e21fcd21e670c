package com.s.plugin.platform.model;

/**
 * 要买的商品: 金额 (游戏给的价格) 和商品名
 */
public class PayInfo
{
    public double amount;
    public String productName;
}
