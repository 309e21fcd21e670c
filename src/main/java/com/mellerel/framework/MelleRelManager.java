/*
 * Central singleton tying the config, modules and channel plugin together. Startup runs
 * attachBaseContext (load config, create modules and plugin), then applicationOnCreate (store
 * agreement URLs, module appOnCreate), then init with the game's listener; init runs the first two
 * itself when it finds a different application context than the one applicationOnCreate saved.
 * Each lifecycle method calls every module in map order and then the plugin, skipping the plugin
 * when none was created. mGameData is the one role and server record that role events fill and the
 * plugin and PluginTools read.
 */
package com.mellerel.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;
import com.elvano.su.platform.utils.BasePlugin;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.userAgreement.web.WebDialog;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.openapi.OnMelleRelListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 框架核心：读取配置文件，创建平台插件（"platform" 一节的 class）和 "modules" 一节列出的模块，
 * 转发应用和 Activity 的生命周期，并把 MelleRel.invoke 按模块名分发："platform" 交给插件，
 * "config"（配置值）和 "tools"（设备信息）由框架自己回答，其他名字交给 getModuleName() 相同的模块。
 */
public class MelleRelManager {
    private static final String TAG = "MelleRelManager";
    private static MelleRelManager sInstance;

    /**
     * Keyed by getModuleName; insertion order fixes callback order, and a second module with the
     * same name replaces the first one's value but keeps its position, after both got
     * attachBaseContext.
     */
    private final Map<String, BCoreModule> mModules = new LinkedHashMap<String, BCoreModule>();
    private final GameData mGameData = new GameData();
    private BasePlugin mPlugin;
    /**
     * Set only by applicationOnCreate; init compares against it to detect a skipped application
     * startup.
     */
    private Context mApplication;
    /**
     * Set by init; callFramework and the agreement dialog use it, so they see null before init.
     */
    private Activity mActivity;

    public static synchronized MelleRelManager getInstance() {
        if (sInstance == null) {
            sInstance = new MelleRelManager();
        }
        return sInstance;
    }

    public void openLog(boolean open) {
        MelleRelLog.setOpen(open);
    }

    /**
     * Application.attachBaseContext 时调用：读配置，创建模块和平台插件
     */
    public void attachBaseContext(Context base) {
        // If the asset can't be read the config stays as it was, empty on first use, so no modules
        // are created.
        SdkConfig.getInstance().load(base);
        Context context = base.getApplicationContext();
        // Modules get null here when the application context isn't an Application.
        Application application = context instanceof Application ? (Application) context : null;
        // 键为模块类名，值为交给该模块的 attachInfo
        for (Map.Entry<String, String> entry : SdkConfig.getInstance().getMapByName("modules").entrySet()) {
            BCoreModule module = ClassUtils.getInstance(entry.getKey(), BCoreModule.class);
            // A null from ClassUtils.getInstance skips that entry rather than stopping the loop.
            if (module != null) {
                mModules.put(module.getModuleName(), module);
                module.attachBaseContext(application, base, entry.getValue());
            }
        }
        // If no plugin can be made, mPlugin stays null and later platform calls only log and
        // return null.
        mPlugin = ClassUtils.getInstance(SdkConfig.getInstance().getMapByName("platform").get("class"), BasePlugin.class);
    }

    /**
     * Application.onCreate 时调用：保存用户协议地址，模块的 appOnCreate
     */
    public void applicationOnCreate(Context context) {
        mApplication = context.getApplicationContext();
        Map<String, String> config = SdkConfig.getInstance().getMapByName("config");
        // A key absent from config stores null, which SharedPreferences treats as removing the
        // key, so later reads give "".
        PreferenceTools.putString(context, "services", config.get("services"));
        PreferenceTools.putString(context, "privacy", config.get("privacy"));
        for (BCoreModule module : mModules.values()) {
            module.appOnCreate(context);
        }
    }

    /**
     * MelleRel.init：模块和插件的 init；结果经 listener 回给游戏
     */
    public void init(Activity activity, OnMelleRelListener listener) {
        mActivity = activity;
        // Normally applicationOnCreate already stored this same context; when it never ran,
        // mApplication is null and both startup steps run here.
        if (mApplication != activity.getApplicationContext()) {
            // 这个应用没有经过 MelleRelApplication 时，应用级的启动在这里补上
            attachBaseContext(activity.getApplicationContext());
            applicationOnCreate(activity.getApplicationContext());
        }
        // Set before module init so results a module sends during init reach the game rather than
        // being dropped.
        CallBackListenerManager.getInstance().setListener(listener);
        Map<String, String> config = SdkConfig.getInstance().getMapByName("config");
        for (BCoreModule module : mModules.values()) {
            // Every module gets the same config section and the manager as its result listener.
            module.init(activity, config, CallBackListenerManager.getInstance());
        }
        // Modules are already initialized when this returns.
        if (mPlugin == null) {
            MelleRelLog.e(TAG, "no platform plugin, check the config");
            return;
        }
        mPlugin.init(activity);
    }

    public GameData getGameData() {
        return mGameData;
    }

    public Object invoke(String moduleName, String functionName, Map<String, ?> params) {
        MelleRelLog.d(TAG, "invoke " + moduleName + "/" + functionName + " " + params);
        Map<String, Object> args = new HashMap<String, Object>();
        // Copied into a new HashMap so null params become empty and callees never change the
        // caller's map.
        if (params != null) {
            args.putAll(params);
        }
        // Checked before the module map, so a module named platform, config or tools is never
        // reached through invoke.
        if ("platform".equals(moduleName)) {
            return callPlatform(functionName, args);
        }
        if ("config".equals(moduleName) || "tools".equals(moduleName)) {
            // E.g. invoke("config", "getValue", {"key": "k"}) becomes
            // callFramework("config/getValue", ...).
            return callFramework(moduleName + "/" + functionName, args);
        }
        BCoreModule module = mModules.get(moduleName);
        if (module == null) {
            MelleRelLog.e(TAG, "no module " + moduleName);
            return null;
        }
        return module.callFunction(functionName, args);
    }

    /**
     * config/getValue：配置值（"key"，没有时为 ""）；tools/getNewDeviceId：设备 ID；
     * tools/getCollectionData：采集的设备信息（JSON）
     */
    private Object callFramework(String function, Map<String, Object> params) {
        if ("config/getValue".equals(function)) {
            return ConfigHandler.getInstance().getConfigInfo(StringUtil.toString(params.get("key")), "");
        } else if ("tools/getNewDeviceId".equals(function)) {
            return DeviceUtil.getDeviceID(mActivity);
        } else if ("tools/getCollectionData".equals(function)) {
            return DeviceUtil.getCollectionData(mActivity);
        }
        MelleRelLog.e(TAG, "no function " + function);
        return null;
    }

    private Object callPlatform(String functionName, Map<String, Object> params) {
        boolean roleEvent = "enterGame".equals(functionName) || "createRole".equals(functionName)
                || "levelUp".equals(functionName);
        // Role event params are copied into GameData before the plugin hook, so it sees the new
        // values; e.g. levelUp with {"level": "12"} makes getRoleLevel return "12" inside
        // onLevelUp.
        if (roleEvent) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                mGameData.setData(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
        // Checked before the plugin test, so these two work even when no plugin was created.
        if ("openUserService".equals(functionName) || "openPrivacy".equals(functionName)) {
            // 用户协议（1）和隐私协议（2）由框架打开，地址为配置的 services、privacy
            new WebDialog(mActivity).showme("openPrivacy".equals(functionName) ? 2 : 1);
            return null;
        }
        if (mPlugin == null) {
            MelleRelLog.e(TAG, "no platform plugin for " + functionName);
            return null;
        }
        if ("login".equals(functionName)) {
            mPlugin.loginMode2(mGameData);
        } else if ("logout".equals(functionName)) {
            mPlugin.logout(mGameData);
        } else if ("exit".equals(functionName)) {
            mPlugin.exit(mGameData);
        } else if ("pay".equals(functionName)) {
            // price must be an integer string: "600" gives 600, while "6.00" or no price throws
            // NumberFormatException out of invoke. channelId is always 0 here.
            mPlugin.pay(Integer.parseInt(StringUtil.toString(params.get("price"))),
                    StringUtil.toString(params.get("productId")), StringUtil.toString(params.get("productName")),
                    StringUtil.toString(params.get("productDesc")), StringUtil.toString(params.get("pointRate")),
                    StringUtil.toString(params.get("pointName")), StringUtil.toString(params.get("orderTitle")),
                    StringUtil.toString(params.get("payExtra")), 0, mGameData);
        } else if ("enterGame".equals(functionName)) {
            mPlugin.onEnterGame(mGameData);
        } else if ("createRole".equals(functionName)) {
            mPlugin.onCreatRole(mGameData);
        } else if ("levelUp".equals(functionName)) {
            mPlugin.onLevelUp(mGameData);
        } else {
            // 其他功能调用插件的同名公开方法（如 changeUserName(Map)）；没有时为 null
            return ClassUtils.invoke(mPlugin, "platform", functionName, params);
        }
        // Only the reflective branch returns a value; the named calls return null.
        return null;
    }

    /**
     * 玩家确认退出游戏时
     */
    void onExitGame() {
        // Reached from callExitGameResult on exit codes 103 and 105, before the game is told.
        if (mPlugin != null) {
            mPlugin.onExitGame(mGameData);
        }
    }

    /**
     * Like every lifecycle method below, modules go first and the plugin last.
     */
    public void onStart() {
        for (BCoreModule module : mModules.values()) {
            module.onStart();
        }
        if (mPlugin != null) {
            mPlugin.onStartGame(mGameData);
        }
    }

    public void onResume() {
        for (BCoreModule module : mModules.values()) {
            module.onResume();
        }
        if (mPlugin != null) {
            mPlugin.onResumeGame(mGameData);
        }
    }

    public void onPause() {
        for (BCoreModule module : mModules.values()) {
            module.onPause();
        }
        if (mPlugin != null) {
            mPlugin.onPauseGame(mGameData);
        }
    }

    public void onStop() {
        for (BCoreModule module : mModules.values()) {
            module.onStop();
        }
        if (mPlugin != null) {
            mPlugin.onStopGame(mGameData);
        }
    }

    public void onRestart() {
        for (BCoreModule module : mModules.values()) {
            module.onRestart();
        }
        if (mPlugin != null) {
            mPlugin.onRestartGame();
        }
    }

    public void onDestroy() {
        for (BCoreModule module : mModules.values()) {
            module.onDestroy();
        }
        if (mPlugin != null) {
            mPlugin.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (BCoreModule module : mModules.values()) {
            module.onNewIntent(intent);
        }
        if (mPlugin != null) {
            mPlugin.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BCoreModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
        if (mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data, mGameData);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (BCoreModule module : mModules.values()) {
            module.onSaveInstanceState(outState);
        }
        if (mPlugin != null) {
            mPlugin.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BCoreModule module : mModules.values()) {
            module.onConfigurationChanged(newConfig);
        }
        if (mPlugin != null) {
            mPlugin.onConfigurationChanged(newConfig);
        }
    }
}
