/*
 * Singleton that reads single values from the configuration's "config" section on each call.
 */
package com.elvano.bcore.module.config;

import android.text.TextUtils;

import com.mellerel.framework.data.SdkConfig;

/**
 * 配置值（配置文件的 "config" 一节，如 yz_game_id、extend、用户协议地址）
 */
public class ConfigHandler
{
    private static final ConfigHandler mInstance = new ConfigHandler();
    
    public static ConfigHandler getInstance()
    {
        return mInstance;
    }
    
    /**
     * 没有该项或为空时返回 defaultValue
     */
    public String getConfigInfo(String key, String defaultValue)
    {
        String value = SdkConfig.getInstance().getMapByName("config").get(key);
        // TextUtils.isEmpty treats null and "" alike, so a key set to an empty string also yields
        // defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
