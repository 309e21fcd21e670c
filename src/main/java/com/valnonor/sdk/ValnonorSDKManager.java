/*
 * Drives the channel SDK's screens around one shared instance. getInstance creates the instance
 * once, loads the shared SDK state on that first call, and records the latest context for every
 * later method. The login and charge screens start as activities, with their listeners kept in
 * static fields. After login, the floating window is added through that context's WindowManager.
 * Its logout item sends the request on a pool thread and handles the answer on the main-thread
 * handler. The exit dialog casts the stored context to Activity, so getInstance must last have
 * been called with one.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.login.LoginManager;
import com.valnonor.sdk.login.LoginRegisterView;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.ThreadPoolHelper;
import com.valnonor.sdk.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道 SDK 的入口: 登录, 游戏上的悬浮窗(用户中心, 注销), 充值页, 退出框, 角色上报
 */
public class ValnonorSDKManager implements View.OnClickListener {
    private static ValnonorSDKManager instance;
    /**
     * Replaced by every getInstance call, so each method below works with the context of the most
     * recent caller.
     */
    private Context context;
    /**
     * Bound to the main looper so that results from pool threads can touch views and show toasts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept after the float window is removed, so ReStartServer can show the window again with the
     * same listener.
     */
    private OnLogoutListener logoutListener;
    private View floatView;
    private WindowManager floatWindowManager;

    public static synchronized ValnonorSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new ValnonorSDKManager();
            ValnonorSDKAppService.init(context);
        }
        instance.context = context;
        return instance;
    }

    /** 打开登录页; autoLogin 时用本机最近登录的账号自动登录 */
    public void showLogin(Context context, boolean autoLogin, OnLoginListener listener) {
        // Static, so a second showLogin before the first finishes sends its result to the newer
        // listener only.
        LoginManager.loginCallback = listener;
        Intent intent = new Intent(context, LoginManager.class);
        intent.putExtra("auto", autoLogin);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 登录后在游戏上显示悬浮窗; 点图标展开 "用户中心" 和 "注销" */
    public void showFloatView(OnLogoutListener listener) {
        // Stored before the early return, so a later ReStartServer can still retry.
        logoutListener = listener;
        // No second window is added while one is shown, and none is added before a user is logged
        // in.
        if (floatView != null || ValnonorSDKAppService.userInfo == null) {
            return;
        }
        floatView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "valnonor_float"), null);
        floatView.findViewById(MResource.getIdByName(context, "id", "iv_float")).setOnClickListener(this);
        floatView.findViewById(MResource.getIdByName(context, "id", "tv_float_usercenter")).setOnClickListener(this);
        floatView.findViewById(MResource.getIdByName(context, "id", "tv_float_logout")).setOnClickListener(this);
        // Creates a wrap-content application window at the top-left corner. FLAG_NOT_FOCUSABLE
        // leaves key input with the game and lets touches outside the window pass through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        floatWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatWindowManager.addView(floatView, params);
    }

    public void removeFloatView() {
        if (floatView != null) {
            floatWindowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public void onClick(View v) {
        View menu = floatView.findViewById(MResource.getIdByName(context, "id", "ll_float_menu"));
        // The icon only toggles the menu; any other clicked view first collapses it.
        if (v.getId() == MResource.getIdByName(context, "id", "iv_float")) {
            menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        menu.setVisibility(View.GONE);
        if (v.getId() == MResource.getIdByName(context, "id", "tv_float_usercenter")) {
            Intent intent = new Intent(context, FloatWebActivity.class);
            intent.putExtra("url", LoginRegisterView.buildUrl(UrlConfig.getUserCenterUrl()));
            intent.putExtra("title", "用户中心");
            context.startActivity(intent);
        } else {
            // Of the three views given this listener, only the logout item reaches this branch.
            logout();
        }
    }

    /** 在服务器上结束会话, 再告诉游戏 */
    private void logout() {
        // Captured at click time, so a showFloatView call during the request does not change who
        // gets the result.
        final OnLogoutListener listener = logoutListener;
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ResultCode result = null;
                try {
                    // Runs on a pool thread. A JSONException leaves result null, which takes the
                    // failure branch below.
                    result = ApiClient.getInstance(context).logout(ValnonorSDKAppService.userInfo.outInfoToJson().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final ResultCode answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 1 counts as success. Clearing userInfo also stops setRoleDate
                        // reports and blocks showFloatView until the next login.
                        if (answer != null && answer.code == 1) {
                            removeFloatView();
                            ValnonorSDKAppService.userInfo = null;
                            listener.logoutSuccess(new LogoutcallBack());
                        } else {
                            // Shows the server's message when an answer arrived; a null answer
                            // gives the network-error text.
                            Toast.makeText(context, answer != null ? answer.msg : "网络错误, 注销失败", Toast.LENGTH_SHORT).show();
                            listener.logoutError(new LogoutErrorMsg());
                        }
                    }
                });
            }
        });
    }

    /** 打开充值页; 游戏的订单号作透传字段 attach, 结果交给 listener */
    public void showPay(Context context, String roleId, String money, String serverId, String productName,
                        String productDesc, String orderId, OnPaymentListener listener) {
        // Static, so only the listener of the latest showPay receives payment results.
        ValnonorSDKAppService.paymentListener = listener;
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra("roleid", roleId);
        intent.putExtra("serverid", serverId);
        // money must be numeric text; for example "6" becomes 6.0. Other text throws
        // NumberFormatException before the screen opens.
        intent.putExtra("money", Double.parseDouble(money));
        intent.putExtra("productname", productName);
        intent.putExtra("productdesc", productDesc);
        intent.putExtra("fcallbackurl", "");
        intent.putExtra("attach", orderId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 退出框: 确定则关闭游戏 */
    public void showdialog() {
        new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The float window is removed before finish so that it does not outlive
                        // the Activity. The cast needs the stored context to be an Activity.
                        recycle();
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    /** 上报登录的玩家的角色; 没有玩家登录时不报 */
    public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId,
                            String serverName, String extra) {
        if (ValnonorSDKAppService.userInfo == null) {
            return;
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("u", ValnonorSDKAppService.userInfo.username);
            json.put("g", ValnonorSDKAppService.gameId);
            json.put("roleId", roleId);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("serverId", serverId);
            json.put("serverName", serverName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is built on the caller's thread, and only the network request runs on the pool.
        // A JSONException above still sends the fields added so far.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(ValnonorSDKManager.this.context).reportRole(json.toString());
            }
        });
    }

    /** 游戏销毁: 收起悬浮窗 */
    public void recycle() {
        removeFloatView();
    }

    /** 游戏回到前台: 悬浮窗重新显示 */
    public void ReStartServer() {
        // Does nothing until showFloatView has run once. showFloatView then skips when a window is
        // already shown or nobody is logged in.
        if (logoutListener != null) {
            showFloatView(logoutListener);
        }
    }
}
