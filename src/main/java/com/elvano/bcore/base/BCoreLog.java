/*
 * Thin static wrappers that send debug, verbose, warning and error messages to Android's log under
 * one shared tag, so all module output can be filtered together.
 */
package com.elvano.bcore.base;

import android.util.Log;

/**
 * bcore 模块日志
 */
public class BCoreLog
{
    private static final String TAG = "BCore";
    
    public static void d(String msg)
    {
        Log.d(TAG, msg);
    }
    
    public static void v(String msg)
    {
        Log.v(TAG, msg);
    }
    
    public static void w(String msg)
    {
        Log.w(TAG, msg);
    }
    
    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }
}
