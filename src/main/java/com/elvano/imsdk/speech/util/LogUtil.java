/*
 * Wraps android.util.Log behind two switches and forwards failure reports to LogCollector. The
 * static enabled flag gates all console output. The debug flag prefixes each message with the
 * class and line of a frame taken from the current stack. Both are public fields, so any code can
 * flip them at runtime. The uploadLog overloads build a LogInfo for a module, set the code as its
 * description and the message or stack trace as its detail, and then save it.
 */
package com.elvano.imsdk.speech.util;

import android.util.Log;

import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * LogUtil
 * <p/>
 */
public class LogUtil {
    public static final String INIT = "SpeechInitFailed";
    public static final String RECORD = "SpeechRecordFailed";
    public static final String PLAY = "SpeechPlayFailed";
    public static final String DOWNLOAD = "SpeechDownloadFailed";
    public static final String REMOTE = "SpeechRemoteTranslateFailed";
    public static final String LOCAL = "SpeechLocalTranslateFailed";

    /**
     * 是否开启状态
     */
    public static boolean enabled = true;
    /**
     * 调试状态
     */
    public static boolean debug = false;
    /**
     * Tag标识
     */
    public static String tag = "result";

    public static void e(String msg) {
        // Reads the shared tag field at call time, so assigning tag changes every later
        // one-argument call.
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            if (debug) {
                // Index 4 skips the stack-walking frames and the LogUtil frames, so the caller it
                // names depends on whether the one- or two-argument overload was entered.
                StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
                Log.e(tag, stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "-" + msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public static void d(String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            if (debug) {
                StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
                Log.d(tag, stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "-" + msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void w(String msg) {
        w(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            if (debug) {
                StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
                Log.w(tag, stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "-" + msg);
            } else {
                Log.w(tag, msg);
            }
        }
    }

    //上传日志
    private static LogInfo logInfo = null;
    private static Writer writer = null;
    private static PrintWriter pw = null;

    public static void uploadLog(String module, String logCode, String message) {
        // Each call builds a fresh LogInfo and stores it in the static field, which only ever
        // holds the most recent entry.
        logInfo = LogInfo.externalNormal(module);
        logInfo.setDescription(logCode);
        logInfo.setDetail(message);
        LogCollector.save(logInfo);
    }

    public static void uploadLog(String module, String logCode, Throwable error) {
        writer = new StringWriter();
        pw = new PrintWriter(writer);
        // Renders the full stack trace, including any causes, into text so it can be stored as the
        // entry's detail.
        error.printStackTrace(pw);
        // Closed before writer is read, so all printed text is in the StringWriter.
        pw.close();
        logInfo = LogInfo.externalNormal(module);
        logInfo.setDescription(logCode);
        logInfo.setDetail(writer.toString());
        LogCollector.save(logInfo);
    }
}
