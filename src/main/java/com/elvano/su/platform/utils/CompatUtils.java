/*
 * Routes a function result to one of two callback mechanisms. Names registered through setFlag are
 * kept in a static list and always go to CallBackListenerManager with the old name and string
 * result. Any other name goes to PlatformCallbackHandler.callExtendResult with the new name and
 * object result when that method exists at runtime, and otherwise to the old path.
 */
package com.elvano.su.platform.utils;

import android.text.TextUtils;

import com.mellerel.bcore.platform.PlatformCallbackHandler;
import com.mellerel.framework.CallBackListenerManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于兼容SuperSdk新旧两种回调机制，在接入整合的其他接口功能时回调结果
 */
public class CompatUtils {
    private static List<String> mNames = new ArrayList<String>();

    /**
     * 标记该功能名始终使用旧的回调方式
     *
     * @param oFuncName
     */
    public static final void setFlag(String oFuncName) {
        // Null and empty names are ignored; a repeated name is added again, which leaves later
        // contains checks unchanged.
        if (!TextUtils.isEmpty(oFuncName)) {
            mNames.add(oFuncName);
        }
    }

    /**
     * 回调结果 <br>
     * 未被标记且存在callExtendResult方法时使用新回调，否则使用旧回调
     *
     * @param nFuncName
     * @param oFuncName
     * @param ret
     * @param oldResult
     * @param result
     */
    public static final void callback(String nFuncName, String oFuncName, int ret, String oldResult,
                                      Object result) {
        if (!mNames.contains(oFuncName)) {
            // getDeclaredMethods lists only methods declared on the handler's runtime class, not
            // inherited ones, so a callExtendResult defined in a superclass is not found and the
            // old path runs.
            Method[] methods = PlatformCallbackHandler.getInstance().getClass().getDeclaredMethods();
            for (Method method : methods) {
                if ("callExtendResult".equals(method.getName())) {
                    PlatformCallbackHandler.getInstance().callExtendResult(nFuncName, result, ret);
                    return;
                }
            }
            CallBackListenerManager.getInstance().callOtherFunctionResult(oFuncName, oldResult, ret);
        } else {
            CallBackListenerManager.getInstance().callOtherFunctionResult(oFuncName, oldResult, ret);
        }

    }
}
