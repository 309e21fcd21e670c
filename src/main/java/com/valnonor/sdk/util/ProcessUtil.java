/*
 * Reports whether a package is installed by asking PackageManager for its info;
 * NameNotFoundException means it is not.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用是否装在本机
 */
public class ProcessUtil {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
