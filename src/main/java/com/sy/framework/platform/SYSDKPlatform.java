/*
 * Process-wide platform singleton and the single channel through which platform results reach the
 * game. Subclasses call callBack with a state number and a result map, and the pair goes to
 * whichever SYSDKListener is set at that moment.
 */
package com.sy.framework.platform;

import android.app.Activity;
import android.util.Log;

import com.s.plugin.platform.SPlatformWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;

import java.util.Map;

/**
 * 游戏看到的平台: getInstance() 就是在用的渠道平台 (SPlatformWrapper, 经 BasePlatform 实现这些方法);
 * 平台的结果经 callBack 成为 SYSDKListener 的状态.
 */
public abstract class SYSDKPlatform
{
    private static SYSDKPlatform instance;
    private SYSDKListener listener;

    public static synchronized SYSDKPlatform getInstance()
    {
        if (instance == null)
        {
            // Created lazily under the class lock, always as SPlatformWrapper; setListener and
            // callBack then act on that one object.
            instance = new SPlatformWrapper();
        }
        return instance;
    }

    public void setListener(SYSDKListener listener)
    {
        this.listener = listener;
    }

    protected void callBack(int state, Map<String, String> result)
    {
        if (SYSDK.getInstance().isDebug())
        {
            Log.d("SYSDK", "state " + state + " " + result);
        }
        // With no listener, for example after SYSDK.release, results are dropped and only the
        // debug log still shows them.
        if (listener != null)
        {
            listener.onCallBack(state, result);
        }
    }

    public abstract void init(Activity activity, Map<String, String> gameInfo);

    public abstract void doLogin();

    public abstract void doAccountSwitch();

    /** 键: productId, productName, productPrice, extendInfo (订单号), roleId, zoneId ... */
    public abstract void doPay(Map<String, String> payData);

    public abstract void doExit();

    /** 键: roleId, roleName, roleLevel, zoneId, zoneName ... */
    public abstract void setRoleInfo(Map<String, String> roleData);

    public abstract void onRoleLevelUpgrade(int level);

    public abstract void onRoleNameUpdate(String name);
}
