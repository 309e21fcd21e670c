package com.elvano.su.platform.utils;

/**
 * 插件工具的回调
 */
public class BaseTools {

    /**
     * 发行服务器下单成功：relpid 为商品 ID，sdkOrderId 为发行订单号
     */
    public interface IOrderIdSuccessCallBack {
        void onSuccess(String relpid, String sdkOrderId);
    }
}
