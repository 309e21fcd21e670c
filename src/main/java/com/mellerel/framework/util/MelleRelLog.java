/*
 * Static wrapper over android.util.Log: d writes only after setOpen(true), while e always writes.
 * The flag is shared by the whole process and starts off.
 */
package com.mellerel.framework.util;

import android.util.Log;

/**
 * 框架日志；debug 日志受 MelleRelManager.openLog 的总开关控制，错误日志总是输出
 */
public class MelleRelLog {
    private static boolean sOpen = false;

    public static void setOpen(boolean open) {
        sOpen = open;
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
