/*
 * Eager singleton that relays a result as platform/nFuncName with code ret and an empty msg; its
 * argument order differs from callPlatformResult, taking result before the code.
 */
package com.mellerel.bcore.platform;

import com.mellerel.framework.CallBackListenerManager;

/**
 * 新的平台回调方式：结果对象原样作为 "data" 交给 platform 监听。callExtendResult 必须在本类中声明，
 * CompatUtils 按 getDeclaredMethods 查找它。
 */
public class PlatformCallbackHandler {
    private static final PlatformCallbackHandler sInstance = new PlatformCallbackHandler();

    public static PlatformCallbackHandler getInstance() {
        return sInstance;
    }

    public void callExtendResult(String nFuncName, Object result, int ret) {
        CallBackListenerManager.getInstance().callPlatformResult(nFuncName, ret, "", result);
    }
}
