/*
 * Static probes of the device, app and environment for the SDK's reports. Each method reads its
 * source on demand and keeps nothing between calls. Several of them turn a missing service,
 * permission or package into an empty string, NONE or false instead of throwing. Memory and
 * storage figures are divided down to whole megabytes.
 */
package com.elvano.analysis.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 自定义上报用的设备信息；容量以 MB 计
 */
public class Tools
{
    public static String getBrand()
    {
        return Build.BRAND;
    }

    /**
     * 常见位置有 su 即视为已 root
     */
    public static boolean isRootSystem()
    {
        // Only checks that a file exists at each path; the first hit returns true.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths)
        {
            if (new File(path).exists())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * WIFI、MOBILE 等，没有网络时为 NONE
     */
    public static String getNetworkType(Context ctx)
    {
        ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both end in NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static String getNetOperator(Context ctx)
    {
        TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the device has no telephony service.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context ctx)
    {
        return ctx.getPackageName();
    }

    public static String getVersionName(Context ctx)
    {
        try
        {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Reached only if the app's own package cannot be looked up.
            return "";
        }
    }

    public static String getFactory()
    {
        return Build.MANUFACTURER;
    }

    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 没有权限或没有号码时为 ""
     */
    public static String getPhoneNumber(Context ctx)
    {
        try
        {
            TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number can throw SecurityException without phone permission; the catch below
            // turns that into an empty string.
            String number = manager == null ? null : manager.getLine1Number();
            return number == null ? "" : number;
        }
        catch (SecurityException e)
        {
            return "";
        }
    }

    /**
     * 宽*高（像素）
     */
    public static String getResolution(Context ctx)
    {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // E.g. a 1080 by 2340 display gives 1080*2340.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static boolean isNotificationEnabled(Context ctx)
    {
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled();
    }

    public static String getMemTotalSize(Context ctx)
    {
        // Bytes divided by 1,048,576 with truncation, e.g. 3,221,225,472 bytes gives 3072.
        return String.valueOf(memoryInfo(ctx).totalMem / (1024 * 1024));
    }

    public static String getMemAvailableSize(Context ctx)
    {
        return String.valueOf(memoryInfo(ctx).availMem / (1024 * 1024));
    }

    public static String getRomTotalSize(Context ctx)
    {
        // Both ROM methods measure the internal data partition.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes() / (1024 * 1024));
    }

    public static String getRomAvailableSize(Context ctx)
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes() / (1024 * 1024));
    }

    /**
     * 电量百分比，未知时为 -1
     */
    public static String getBattery()
    {
        return String.valueOf(BatteryReceiver.getLevel());
    }

    /**
     * 有开启的 tun/ppp 网络接口即视为在用 VPN
     */
    public static boolean isVpnUsed()
    {
        try
        {
            // The interface must be up and its name must start with tun or ppp. Any exception
            // while listing interfaces falls through to false.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp")))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            // 查不到时视为没有
        }
        return false;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context ctx)
    {
        // Both memory methods call this afresh, so each value is read at the moment of the call.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
