/*
 * Talks to the publisher server for plugins and turns each reply into platform results. Every
 * request goes through post, which POSTs a string map to the configured publisher base URL plus a
 * path and moves the reply onto the main thread; each listener first runs parse, so a failed
 * request takes the same branches as a server error with code -1. Code 1 means success.
 * loginVerify stores osdk_user_id in the shared GameData, where getOrderId and realName read it.
 */
package com.elvano.su.platform.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvano.android.framework.JsonUtils;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.utils.StringUtil;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.GameData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 插件向发行服务器（配置 urls.publisher）的请求：登录校验、下单和实名。结果在主线程交给 CallBackListenerManager。
 */
public class PluginTools {

    /**
     * 渠道登录成功后，由发行服务器向渠道校验 cp_uid/cp_token。成功时 platform/login 为 code 1，
     * data 带 osdk_ticket 和 osdk_user_id，随后 platform/fcmStatistics 带服务器给的防沉迷状态
     * （is_fcm、is_warning、fcm_status）；失败时为服务器给的非 1 的 code。
     */
    public static void loginVerify(String userId, org.json.JSONObject param) {
        // Every value is flattened to text with optString, since the request takes only string
        // fields.
        Map<String, String> params = new HashMap<String, String>();
        for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, param.optString(key));
        }
        post("/login/verify", params, new BCoreHttp.BCoreHttpListener() {
            @Override
            public void onResult(String result) {
                JSONObject json = parse(result);
                int code = json.getIntValue("code");
                // Any code other than 1, including -1 from parse, ends as a failed platform/login
                // carrying the server msg.
                if (code != 1) {
                    CallBackListenerManager.getInstance().callLoginResult(json.getString("msg"), code);
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // fcm is taken out of data, so the login result carries only the remaining fields
                // and the anti-addiction state goes out separately, after login.
                Object fcm = data.remove("fcm");
                // Stored before the login result is delivered; the game listener runs
                // synchronously inside callPlatformResult, so a call made from that callback
                // already sees this id.
                MelleRelManager.getInstance().getGameData().setOsdkUserId(data.getString("osdk_user_id"));
                CallBackListenerManager.getInstance().callPlatformResult("login", 1, json.getString("msg"), data);
                if (fcm != null) {
                    CallBackListenerManager.getInstance().callPlatformResult("fcmStatistics", 1, "", fcm);
                }
            }
        });
    }

    /**
     * 支付前向发行服务器下单。成功时 platform/payOrderId 的 data 为订单号，然后 onSuccess；
     * 失败时为 platform/pay 的失败。
     */
    public static void getOrderId(String jarName, int amount, int channelId, final String productId,
                                  String productName, String customData, GameData gameData,
                                  final BaseTools.IOrderIdSuccessCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("plugin", jarName);
        params.put("amount", String.valueOf(amount));
        params.put("channel_id", String.valueOf(channelId));
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("custom_data", customData);
        // GameData returns "" for unset fields, so ordering before role data or login sends empty
        // role_id, server_id and osdk_user_id instead of failing here.
        params.put("osdk_user_id", gameData.getOsdkUserId());
        params.put("role_id", gameData.getRoleId());
        params.put("server_id", gameData.getServerId());
        post("/order", params, new BCoreHttp.BCoreHttpListener() {
            @Override
            public void onResult(String result) {
                JSONObject json = parse(result);
                int code = json.getIntValue("code");
                // On failure callBack is never called; the game receives platform/pay with the
                // server code, e.g. -1 when there was no usable reply.
                if (code != 1) {
                    CallBackListenerManager.getInstance().callPayResult(json.getString("msg"), code);
                    return;
                }
                String orderId = json.getJSONObject("data").getString("order_id");
                // The game is told the order id before callBack.onSuccess runs.
                CallBackListenerManager.getInstance().callPlatformResult("payOrderId", 1, "", orderId);
                callBack.onSuccess(productId, orderId);
            }
        });
    }

    /**
     * 当前用户（osdk_user_id）的实名：funcName 为 checkReal（查询）或 authentication（提交 params 中的
     * realName、card、idType）。结果为 platform/funcName，成功时 data 为实名记录（realName、card、idType）
     */
    public static void realName(final String funcName, Map<String, Object> params) {
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.put(entry.getKey(), StringUtil.toString(entry.getValue()));
        }
        // Put after the copy, so it replaces any osdk_user_id the caller passed.
        form.put("osdk_user_id", MelleRelManager.getInstance().getGameData().getOsdkUserId());
        post("/realname/" + funcName, form, new BCoreHttp.BCoreHttpListener() {
            @Override
            public void onResult(String result) {
                JSONObject json = parse(result);
                // Code and msg pass through unchanged, so success and failure share one path and
                // only code tells them apart.
                CallBackListenerManager.getInstance().callPlatformResult(funcName, json.getIntValue("code"),
                        json.getString("msg"), json.get("data"));
            }
        });
    }

    /**
     * POST 到发行服务器，listener 在主线程收到响应
     */
    private static void post(String path, Map<String, String> params, final BCoreHttp.BCoreHttpListener listener) {
        // Bound to the main looper, so the hop works whichever thread calls post or delivers the
        // HTTP result.
        final Handler main = new Handler(Looper.getMainLooper());
        new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, BCoreUrls.getInstance().getUrl("publisher") + path,
                params, new BCoreHttp.BCoreHttpListener() {
                    @Override
                    public void onResult(final String result) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(result);
                            }
                        });
                    }
                });
    }

    /**
     * 响应的 JSON；请求失败或响应不是 JSON 时为 {"code":-1,"msg":"network error"}
     */
    private static JSONObject parse(String result) {
        try {
            // A null reply, a null parse result or a JSONException all fall through to the failure
            // object below.
            JSONObject json = result == null ? null : JsonUtils.parseObject(result);
            if (json != null) {
                return json;
            }
        } catch (JSONException e) {
            // 按网络错误处理
        }
        // Callers report this -1 like any server error: loginVerify as a failed login, getOrderId
        // as a failed pay, realName as is.
        JSONObject failure = new JSONObject();
        failure.put("code", -1);
        failure.put("msg", "network error");
        return failure;
    }
}
