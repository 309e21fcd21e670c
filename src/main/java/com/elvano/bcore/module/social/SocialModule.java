/*
 * Singleton module that loads the social SDK adapters listed in the config given to
 * attachBaseContext. It keeps them in a map keyed by each adapter's function prefix and passes
 * every application and activity lifecycle call to all of them. callFunction routes a name to the
 * adapter whose prefix it starts with, through ClassUtils.invoke. init passes the listener to the
 * base class, and SocialCallback fetches the listener through this singleton. attachBaseContext
 * must run first: until it fills the map, the lifecycle calls do nothing and callFunction returns
 * null.
 */
package com.elvano.bcore.module.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 社交功能模块
 * 
 */
public class SocialModule extends BCoreModule
{
    /**
     * 封装模块接口类
     */
    private Map<String, SocialBase> mSdks = new HashMap<String, SocialBase>();
    
    private OnModuleListener mListener;
    
    private SocialModule()
    {
        
    }
    
    // 内部类单例实现
    private static class InstanceImpl
    {
        /**
         * Holder idiom: the instance is built the first time getInstance runs, and class
         * initialization makes that happen once across threads.
         */
        private final static SocialModule mInstance = new SocialModule();
    }
    
    public static final SocialModule getInstance()
    {
        return InstanceImpl.mInstance;
    }
    
    @Override
    public void attachBaseContext(Application application, Context base, String attachInfo)
    {
        BCoreLog.d("attachBaseContext");
        
        // attachInfo must parse into an object with an "sdk_list" array. Each element is turned
        // into a string and parsed again into an object, from which "sdk_id", "jar_name" and
        // "extr" are read.
        JSONObject jsonConfig = JsonUtils.parseObject(attachInfo);
        JSONArray sdkList = jsonConfig.getJSONArray("sdk_list");
        if (sdkList != null && sdkList.size() > 0)
        {
            JSONObject sdkInfo;
            for (Object object : sdkList)
            {
                sdkInfo = JsonUtils.parseObject(StringUtil.toString(object));
                BCoreLog.d("sdkid=" + sdkInfo.getString("sdk_id"));
                
                // ClassUtils creates a SocialBase from the "jar_name" value. A null result skips
                // that entry without a log line.
                SocialBase sdk = ClassUtils.getInstance(sdkInfo.getString("jar_name"), SocialBase.class);
                if (sdk != null)
                {
                    // 按方法前缀放入到Map中
                    mSdks.put(sdk.getFuncPrefix(), sdk);
                    
                    // The empty default survives only when getString throws. fastjson's getString
                    // returns null for a missing key, so the adapter can receive null.
                    String extr = "";
                    try
                    {
                        extr = sdkInfo.getString("extr");
                    }
                    catch (Exception e)
                    {
                        // don't care
                    }
                    // This runs after the adapter is already in the map, so an exception here
                    // leaves it registered but stops loading of the remaining entries.
                    sdk.attachBaseContext(application, base, extr);
                }
            }
        }
        else
        {
            // Reached when "sdk_list" is missing or empty. The map stays empty and every later
            // call does nothing.
            BCoreLog.e("social module init failed, please check config file");
        }
    }
    
    @Override
    public void appOnCreate(Context context)
    {
        BCoreLog.d("appOnCreate");
        // The size check only guards the loop. HashMap iteration order is unspecified, so adapters
        // get lifecycle callbacks in no fixed order. The same holds for every forwarding method
        // below.
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.appOnCreate(context);
            }
        }
    }
    
    @Override
    public void appOnConfigurationChanged(Configuration newConfig)
    {
        BCoreLog.d("appOnConfigurationChanged");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.appOnConfigurationChanged(newConfig);
            }
        }
    }
    
    @Override
    public void appOnLowMemory()
    {
        BCoreLog.d("appOnLowMemory");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.appOnLowMemory();
            }
        }
    }
    
    @Override
    public void resetActivity(Activity activity)
    {
        // The base class gets the new activity before any adapter does.
        super.resetActivity(activity);
        
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.resetActivity(activity);
            }
        }
    }
    
    @Override
    public void init(Activity activity, Map<String, String> extraInfo, OnModuleListener listener)
    {
        // Unlike the module, the adapters receive only the activity and extraInfo.
        super.init(activity, extraInfo, listener);
        mListener = listener;
        
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.init(activity, extraInfo);
            }
        }
    }
    
    @Override
    public Object callFunction(String functionName, Map<String, Object> params)
    {
        Object result = null;
        
        // 如果已加载的内部类数量大于0
        if (mSdks.size() > 0)
        {
            // The first key in HashMap order that prefixes functionName wins. Because that order
            // is unspecified, overlapping prefixes such as "wx" and "wxpay" may route either way.
            // For example, with keys "wx" and "qq", the name "wxShare" goes to the "wx" adapter.
            for (String key : mSdks.keySet())
            {
                // A null or empty name returns null on the first pass, before any prefix is
                // tested.
                if (TextUtils.isEmpty(functionName))
                {
                    return result;
                }
                if (functionName.startsWith(key))
                {
                    // The adapter's result is returned as is, and the module name "social" is
                    // passed along with the function name and params.
                    return ClassUtils.invoke(mSdks.get(key), getModuleName(), functionName, params);
                }
            }
            
            // No prefix matched, so the method falls through and returns null.
            BCoreLog.w("there is no contains instance of this method: " + functionName);
        }
        else
        {
            // An empty map means attachBaseContext loaded no adapters.
            BCoreLog.w("social module init failed, please check config file");
        }
        
        return result;
    }
    
    @Override
    public String getModuleName()
    {
        return "social";
    }
    
    @Override
    public String getModuleVersion()
    {
        return "1.0.0";
    }
    
    @Override
    public void onStart()
    {
        BCoreLog.d("onStart");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onStart();
            }
        }
    }
    
    @Override
    public void onResume()
    {
        BCoreLog.d("onResume");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onResume();
            }
        }
    }
    
    @Override
    public void onPause()
    {
        BCoreLog.d("onPause");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onPause();
            }
        }
    }
    
    @Override
    public void onStop()
    {
        BCoreLog.d("onStop");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onStop();
            }
        }
    }
    
    @Override
    public void onRestart()
    {
        BCoreLog.d("onRestart");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onRestart();
            }
        }
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
        BCoreLog.d("onNewIntent");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onNewIntent(intent);
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BCoreLog.d("onActivityResult");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        BCoreLog.d("onSaveInstanceState");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onSaveInstanceState(outState);
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        BCoreLog.d("onConfigurationChanged");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onConfigurationChanged(newConfig);
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        BCoreLog.d("onDestroy");
        if (mSdks.size() >= 1)
        {
            for (SocialBase sdk : mSdks.values())
            {
                sdk.onDestroy();
            }
        }
    }
    
}
