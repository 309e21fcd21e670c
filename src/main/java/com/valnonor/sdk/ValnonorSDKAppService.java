/*
 * Static holder for the channel SDK's shared state, which other SDK classes read and write
 * directly. init fills the device, channel and game values from the config file and device
 * properties. The remaining fields are set by other classes, for example when the manager clears
 * userInfo on logout. init runs from the platform Application's onCreate and again when the
 * manager instance is first created, and each run overwrites the same fields.
 */
package com.valnonor.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.AppUtil;
import com.valnonor.sdk.util.UrlConfig;

import org.json.JSONObject;

/**
 * SDK 的运行状态: 设备, 渠道和游戏, 登录的用户与会话, 实名规则, 余额
 */
public class ValnonorSDKAppService {
    public static ValnonorUserInfo deviceInfo;
    public static String agent;
    public static String gameId;
    public static String appId;
    public static String downloadId;
    public static boolean smsPermissionGranted;

    /** 登录的用户, 和渠道服务器签发的会话 */
    public static ValnonorUserInfo userInfo;
    public static String logintime;
    /**
     * Sent as key "s" by ValnonorUserInfo.outInfoToJson when the session is ended.
     */
    public static String sign;
    public static String serverId;

    /** 实名规则(服务器的 nrz, frz, lmit) */
    public static int needRealName;
    public static int forceRealName;
    public static double payLimit;

    public static double ptbBalance;
    public static double voucherBalance;

    /** showPay 的支付结果回调 */
    public static OnPaymentListener paymentListener;

    /** 读设备信息和 sdk_config.json 的 "valnonor" 设置 */
    public static void init(Context context) {
        // optJSONObject gives null when "valnonor" is absent, so the config must contain that
        // object or the next line throws NullPointerException. Missing keys inside it become empty
        // strings.
        JSONObject config = UrlConfig.load(context).optJSONObject("valnonor");
        gameId = config.optString("gameId");
        appId = config.optString("appId");
        agent = config.optString("agent");
        downloadId = config.optString("downloadId");
        AppUtil.targetPackage = config.optString("fanliPackage");
        AppUtil.downloadUrl = config.optString("fanliDownloadUrl");
        deviceInfo = new ValnonorUserInfo();
        deviceInfo.imeil = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        smsPermissionGranted = context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
