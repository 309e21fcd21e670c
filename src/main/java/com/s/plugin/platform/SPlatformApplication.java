package com.s.plugin.platform;

import android.app.Application;

import com.valnonor.sdk.ValnonorSDKAppService;

/**
 * 渠道平台的 Application 基类 (游戏的 MelleRelApplication 继承它): 启动时准备渠道 SDK 的全局状态
 */
public class SPlatformApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        ValnonorSDKAppService.init(this);
    }
}
