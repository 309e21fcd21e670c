/*
 * Base for social SDK adapters. SocialModule creates each subclass from config, files it under the
 * prefix that getFuncPrefix returns, and passes every application and activity lifecycle call on
 * to it. Each default here only logs, so a subclass overrides just the hooks it needs.
 */
package com.elvano.bcore.module.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreLog;

import java.util.Map;

/**
 * 社交功能基类
 * 
 */
public abstract class SocialBase
{
    /**
     * SocialModule uses this value as the map key and tests it against the start of function names
     * in callFunction. Two adapters that return the same prefix leave only the one loaded later in
     * the map.
     */
    public abstract String getFuncPrefix();
    
    /**
     * extraInfo-style settings arrive here as the "extr" string from this adapter's config entry.
     * It can be null when the key is absent, or empty when reading it threw.
     */
    public void attachBaseContext(Application application, Context base, String attachInfo)
    {
        BCoreLog.d("attachBaseContext");
    }
    
    public void appOnCreate(Context context)
    {
        BCoreLog.d("appOnCreate");
    }
    
    public void appOnConfigurationChanged(Configuration newConfig)
    {
        BCoreLog.d("appOnConfigurationChanged");
    }
    
    public void appOnLowMemory()
    {
        BCoreLog.d("appOnLowMemory");
    }
    
    public void resetActivity(Activity activity)
    {
        BCoreLog.d("resetActivity");
    }
    
    /**
     * Receives the same extraInfo map that was given to SocialModule.init, but no listener.
     * Results reach the host through SocialCallback, which gets the listener from the SocialModule
     * singleton.
     */
    public void init(Activity activity, Map<String, String> extraInfo)
    {
        BCoreLog.d("init");
    }
    
    public void onStart()
    {
        BCoreLog.d("onStart");
    }
    
    public void onResume()
    {
        BCoreLog.d("onResume");
    }
    
    public void onPause()
    {
        BCoreLog.d("onPause");
    }
    
    public void onStop()
    {
        BCoreLog.d("onStop");
    }
    
    public void onRestart()
    {
        BCoreLog.d("onRestart");
    }
    
    public void onNewIntent(Intent intent)
    {
        BCoreLog.d("onNewIntent");
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BCoreLog.d("onActivityResult");
    }
    
    public void onSaveInstanceState(Bundle outState)
    {
        BCoreLog.d("onSaveInstanceState");
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
        BCoreLog.d("onConfigurationChanged");
    }
    
    public void onDestroy()
    {
        BCoreLog.d("onDestroy");
    }
}
