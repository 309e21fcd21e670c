package com.valnonor.sdk.domain;

/**
 * 一种支付方式: 1 平台币, 2 代金券, 3/11/15/32/41 支付宝, 12/16/22/31/42 微信
 */
public class ChannelMessage {
    public int channelId;
    public String channelDes;
}
