/*
 * Gates the SDK's logging behind one static switch: each of the four methods passes tag and
 * message to the matching android.util.Log level only while allowLog is true.
 */
package com.elvano.analysis;

import android.util.Log;

/**
 * 统计 SDK 的日志，只在 allowLog 为 true 时输出（AnalysisSDK.setLogEnabled）
 */
public class AnalysisLog
{
    /**
     * Off by default, so nothing is written until code sets it.
     */
    public static boolean allowLog = false;

    public static void i(String tag, String msg)
    {
        if (allowLog)
        {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (allowLog)
        {
            Log.w(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (allowLog)
        {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg)
    {
        if (allowLog)
        {
            Log.v(tag, msg);
        }
    }
}
