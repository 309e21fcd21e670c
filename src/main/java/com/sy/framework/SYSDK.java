/*
 * Lazily created singleton that holds the debug flag read by SYSDKPlatform.callBack and forwards
 * init to the platform singleton.
 */
package com.sy.framework;

import android.app.Activity;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.Map;

/**
 * SDK 入口: 用游戏的信息 (name, shortName, direction) 启动在用的平台
 */
public class SYSDK
{
    private static SYSDK instance;
    private boolean debug;

    public static synchronized SYSDK getInstance()
    {
        if (instance == null)
        {
            instance = new SYSDK();
        }
        return instance;
    }

    /** 调试时把平台的每个结果写进日志 */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public boolean isDebug()
    {
        return debug;
    }

    public void init(Activity activity, Map<String, String> gameInfo)
    {
        SYSDKPlatform.getInstance().init(activity, gameInfo);
    }

    /** 游戏退出: 平台不再回调游戏 */
    public void release()
    {
        // Clears the platform listener, so later results reach at most the debug log until
        // setListener is called again.
        SYSDKPlatform.getInstance().setListener(null);
    }
}
