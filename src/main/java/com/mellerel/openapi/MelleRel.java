/*
 * Static facade for the game. Each call fetches MelleRelManager.getInstance() afresh and forwards
 * to it, so this class holds no state of its own. invoke gives nothing back to the caller, while
 * invokeString and invokeBool convert the manager's return value for direct use. The lifecycle
 * methods simply pass each Activity callback through.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.utils.StringUtil;
import com.mellerel.framework.MelleRelManager;

import java.util.Map;

/**
 * 框架的唯一入口。invoke(模块, 功能, 参数)：模块为 "platform"（渠道插件）或配置中模块的名字；
 * 异步结果经 init 时给的 OnMelleRelListener 回来。生命周期由游戏的 Activity 转发。
 */
public class MelleRel {

    public static void openLog(boolean open) {
        MelleRelManager.getInstance().openLog(open);
    }

    public static void init(Activity activity, OnMelleRelListener listener) {
        MelleRelManager.getInstance().init(activity, listener);
    }

    /**
     * Discards whatever value the manager's invoke returns; use invokeString or invokeBool when
     * the function yields a result.
     */
    public static void invoke(String moduleName, String functionName, Map<String, ?> params) {
        MelleRelManager.getInstance().invoke(moduleName, functionName, params);
    }

    /**
     * 功能的返回值转为字符串，没有返回值时为 ""
     */
    public static String invokeString(String moduleName, String functionName, Map<String, ?> params) {
        return StringUtil.toString(MelleRelManager.getInstance().invoke(moduleName, functionName, params));
    }

    /**
     * 功能的返回值为 true 或 "true" 时为 true
     */
    public static boolean invokeBool(String moduleName, String functionName, Map<String, ?> params) {
        Object result = MelleRelManager.getInstance().invoke(moduleName, functionName, params);
        // Boolean.parseBoolean ignores case, so "TRUE" also gives true, while any other text such
        // as "1" or "yes" gives false.
        return Boolean.parseBoolean(StringUtil.toString(result));
    }

    /**
     * Each lifecycle call goes straight to the manager, with no ordering check here.
     */
    public static void onStart() {
        MelleRelManager.getInstance().onStart();
    }

    public static void onResume() {
        MelleRelManager.getInstance().onResume();
    }

    public static void onPause() {
        MelleRelManager.getInstance().onPause();
    }

    public static void onStop() {
        MelleRelManager.getInstance().onStop();
    }

    public static void onRestart() {
        MelleRelManager.getInstance().onRestart();
    }

    public static void onDestroy() {
        MelleRelManager.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        MelleRelManager.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MelleRelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onSaveInstanceState(Bundle outState) {
        MelleRelManager.getInstance().onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        MelleRelManager.getInstance().onConfigurationChanged(newConfig);
    }
}
