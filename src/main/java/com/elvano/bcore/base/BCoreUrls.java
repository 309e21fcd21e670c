/*
 * Singleton giving server base addresses and the overseas flag, both read from the SDK
 * configuration on every call rather than cached.
 */
package com.elvano.bcore.base;

import com.elvano.bcore.module.config.ConfigHandler;
import com.mellerel.framework.data.SdkConfig;

/**
 * 服务器地址（配置的 "urls" 一节）和海外版标记（配置值 "foreign"，默认 false）
 */
public class BCoreUrls
{
    private static final BCoreUrls mInstance = new BCoreUrls();
    
    public static BCoreUrls getInstance()
    {
        return mInstance;
    }
    
    public boolean isForeign()
    {
        // Any value other than "true" in any letter case, including the "false" fallback for a
        // missing key, gives false.
        return Boolean.parseBoolean(ConfigHandler.getInstance().getConfigInfo("foreign", "false"));
    }
    
    /**
     * 名为 name 的服务器的基础地址，如 "publisher"
     */
    public String getUrl(String name)
    {
        return SdkConfig.getInstance().getMapByName("urls").get(name);
    }
}
