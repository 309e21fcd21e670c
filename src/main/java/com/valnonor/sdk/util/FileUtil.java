/*
 * Static helpers for a single loading dialog and a process-wide reconnect flag that callers set,
 * test and clear themselves.
 */
package com.valnonor.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载框, 和重连标记: 设备登录后置上, 下一次登录结果即使不是静默登录也照常接手, 然后清掉
 */
public class FileUtil {
    private static ProgressDialog loading;
    private static boolean reconnect;

    public static void showLoading(Activity activity, String msg) {
        // Each call replaces the stored reference, so dismissLoading reaches only the most recent
        // dialog.
        loading = new ProgressDialog(activity);
        loading.setMessage(msg);
        loading.setCanceledOnTouchOutside(false);
        loading.show();
    }

    public static void dismissLoading() {
        // Safe to call when nothing was shown or the dialog is already gone.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public static boolean isLoadingShowing() {
        return loading != null && loading.isShowing();
    }

    public static void setReconnectFlag() {
        reconnect = true;
    }

    public static boolean hasReconnectFlag() {
        return reconnect;
    }

    public static void clearReconnectFlag() {
        reconnect = false;
    }
}
