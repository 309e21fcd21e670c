/*
 * Base for feature modules: a subclass implements callFunction, getModuleName and
 * getModuleVersion, and may override any of the empty application and activity lifecycle hooks.
 * init stores the activity and the listener, which subclasses then read through mActivity or
 * getActivity and getModuleListener. resetActivity swaps only the activity and keeps the listener.
 * Until init runs, both are null, so subclasses check them before use.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * 功能模块基类：框架按配置创建模块，转发应用和 Activity 的生命周期，按 getModuleName() 把
 * MelleRel.invoke 交给 callFunction；结果经 getModuleListener() 回给框架。
 */
public abstract class BCoreModule
{
    protected Activity mActivity;
    
    private OnModuleListener mModuleListener;
    
    /**
     * attachInfo 为配置中该模块的附加信息
     */
    public void attachBaseContext(Application application, Context base, String attachInfo)
    {
    }
    
    public void appOnCreate(Context context)
    {
    }
    
    public void appOnConfigurationChanged(Configuration newConfig)
    {
    }
    
    public void appOnLowMemory()
    {
    }
    
    /**
     * Replaces only the activity; the listener set by init stays.
     */
    public void resetActivity(Activity activity)
    {
        mActivity = activity;
    }
    
    public void init(Activity activity, Map<String, String> extraInfo, OnModuleListener listener)
    {
        mActivity = activity;
        mModuleListener = listener;
    }
    
    /**
     * params may be empty; the object returned here is the call's direct result, separate from any
     * later report through the module listener.
     */
    public abstract Object callFunction(String functionName, Map<String, Object> params);
    
    public abstract String getModuleName();
    
    public abstract String getModuleVersion();
    
    public Activity getActivity()
    {
        return mActivity;
    }
    
    public OnModuleListener getModuleListener()
    {
        return mModuleListener;
    }
    
    public void onStart()
    {
    }
    
    public void onResume()
    {
    }
    
    public void onPause()
    {
    }
    
    public void onStop()
    {
    }
    
    public void onRestart()
    {
    }
    
    public void onNewIntent(Intent intent)
    {
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    public void onSaveInstanceState(Bundle outState)
    {
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
    }
    
    public void onDestroy()
    {
    }
}
