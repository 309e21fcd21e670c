/*
 * Routes every result to the single game listener: each call*Result helper fixes a function name
 * and goes through callPlatformResult, which packs code, msg and data into JSON text for onModule.
 * Modules get this object as their OnModuleListener in init and call onModule directly with their
 * own module names.
 */
package com.mellerel.framework;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.OnModuleListener;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.openapi.OnMelleRelListener;

/**
 * 把渠道插件和模块的结果交给游戏在 MelleRel.init 时给的监听。平台的每个结果都是一次
 * onMelleRel("platform", 功能名, {"code","msg","data"})。
 */
public class CallBackListenerManager implements OnModuleListener {
    private static final String TAG = "CallBackListenerManager";
    private static CallBackListenerManager sInstance;
    private OnMelleRelListener mListener;

    public static synchronized CallBackListenerManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallBackListenerManager();
        }
        return sInstance;
    }

    public void setListener(OnMelleRelListener listener) {
        mListener = listener;
    }

    public void callPlatformInitResult(String msg, int code) {
        callPlatformResult("init", code, msg, null);
    }

    public void callLoginResult(String msg, int code) {
        callPlatformResult("login", code, msg, null);
    }

    public void callLogoutResult(String msg, int code, int type) {
        callPlatformResult("logout", code, msg, null);
    }

    public void callPayResult(String msg, int code) {
        callPlatformResult("pay", code, msg, null);
    }

    /**
     * 103（渠道的退出）和 105（游戏自己退出）都是玩家确认了退出：插件先收到 onExitGame，游戏收到 code 1
     * 后自行关闭；其他 code 为取消，原样交给游戏
     */
    public void callExitGameResult(String msg, int code) {
        // Codes 103 and 105 first reach the plugin through onExitGame, then the game sees code 1;
        // e.g. code 2 reaches the game as 2 with no onExitGame.
        if (code == 103 || code == 105) {
            MelleRelManager.getInstance().onExitGame();
            code = 1;
        }
        callPlatformResult("exit", code, msg, null);
    }

    public void callCheckVersionResult(String msg, int code, int type) {
        callPlatformResult("checkVersion", code, msg, null);
    }

    public void callOtherFunctionResult(String funcName, String result, int code) {
        // result becomes a JSON string under data, not a nested object.
        callPlatformResult(funcName, code, "", result);
    }

    /**
     * data 为 null 时不带 "data"
     */
    public void callPlatformResult(String funcName, int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        // String data is quoted in the JSON text, while a fastjson object or map is nested, as
        // with login's data.
        json.put("data", data);
        onModule("platform", funcName, json.toString());
    }

    @Override
    public void onModule(String moduleName, String funcName, String result) {
        MelleRelLog.d(TAG, moduleName + "/" + funcName + ": " + result);
        // Results sent before setListener are logged and dropped, not queued.
        if (mListener == null) {
            MelleRelLog.e(TAG, "no listener for " + moduleName + "/" + funcName + ", MelleRel.init not called");
            return;
        }
        mListener.onMelleRel(moduleName, funcName, result);
    }
}
