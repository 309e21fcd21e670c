/*
 * Checks and requests runtime permissions for audio recording and external storage writes. Below
 * API level 23, permissions are granted at install time, so each method returns true without
 * asking the system. From 23 on, the methods query the activity, and only
 * requestRecordAudioPermission can bring up the system dialog.
 */
package com.elvano.imsdk.speech.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * NewApi lint is suppressed because each API 23 call sits behind an explicit SDK_INT check.
 */
@SuppressLint("NewApi")
public class PermissionUtils {
    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it with the user's answer.
     */
    private static final int RECORD_AUDIO_CODE = 0x0102;

    /**
     * 检查是否有 写SD卡 权限
     *
     * @param context
     * @return
     */
    public static boolean checkWriteExternalStorage(Activity context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            int permissionCheck = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * 检查是否有录音权限
     *
     * @param context
     * @return
     */
    public static boolean checkRecordAudioPermission(Activity context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            int permissionCheck = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * 用户禁止了权限后是否显示再次获取改权限的提示框
     *
     * @param context
     * @return
     */
    public static boolean checkRecordAudioShow(Activity context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            // From API 23 on, this is false before the first request and after the user chose
            // never to ask again, and true after a plain denial.
            return context.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * 请求录音权限
     *
     * @param context
     * @return
     */
    public static boolean requestRecordAudioPermission(Activity context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            context.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
            // False means the dialog was shown and the answer arrives later and asynchronously, so
            // callers must wait for the result callback.
            return false;
        } else {
            return true;
        }
    }

}
