/*
 * Fixed failure texts. payError appends msg after the prefix, so "timeout" gives "支付失败: timeout".
 */
package com.s.plugin.platform.model;

/**
 * 平台报给游戏的失败消息
 */
public class PlatformMessages
{
    public static String loginError()
    {
        return "登录失败";
    }

    public static String logoutError()
    {
        return "注销失败";
    }

    public static String payError(String msg)
    {
        return "支付失败: " + msg;
    }
}
