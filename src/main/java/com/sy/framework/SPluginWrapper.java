/*
 * Static lifecycle bridge. Resume, stop, restart and destroy go to the platform singleton's final
 * perform* methods, and the other callbacks are accepted and ignored.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.plugin.platform.base.BasePlatform;
import com.sy.framework.platform.SYSDKPlatform;

/**
 * 游戏 Activity 的生命周期, 交给在用平台的 onResume/onStop/onRestart/onDestroy; 其他的平台用不到
 */
public class SPluginWrapper
{
    private static BasePlatform platform()
    {
        // The cast expects the platform singleton to extend BasePlatform; any other type makes the
        // four forwarding calls throw ClassCastException.
        return (BasePlatform) SYSDKPlatform.getInstance();
    }

    public static void onStart()
    {
    }

    public static void onPause()
    {
    }

    public static void onResume()
    {
        platform().performResume();
    }

    public static void onStop()
    {
        platform().performStop();
    }

    public static void onRestart()
    {
        platform().performRestart();
    }

    public static void onDestroy()
    {
        platform().performDestroy();
    }

    public static void onNewIntent(Intent intent)
    {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public static void onConfigurationChanged(Configuration newConfig)
    {
    }

    public static void onSaveInstanceState(Bundle outState)
    {
    }
}
