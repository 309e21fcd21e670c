/*
 * Adapts a channel SDK to the BasePlatform hooks. Login, account switch, payment, exit and
 * lifecycle calls go to the SDK's manager, and the SDK's callbacks become the base class's notify
 * calls. Login reaches the SDK only once initialized is true; before that, doLogin starts
 * initialization instead. One shared logout listener is attached with the floating view after
 * login and on resume.
 */
package com.s.plugin.platform;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.PlatformMessages;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道平台
 */
public final class SPlatformWrapper extends BasePlatform
{

    /**
     * Holds the time of the last exit press that showed the toast. Starting at 0 means the first
     * press always shows it.
     */
    private long lastExitClickTime = 0;

    @Override
    public String getPlatformName()
    {
        return "zhuandaqian";
    }

    @Override
    public String getPlatformSDKVersion()
    {
        return "1.5";
    }

    @Override
    protected void ensureInitialized() {
        // initStarted guards startInit, so repeated calls start initialization only once.
        if (!initStarted) {
            initStarted = true;
            startInit();
        }
    }

    @Override
    public void doLogin()
    {
        super.doLogin();

        // Set in both branches, so the request is recorded even when this call only starts
        // initialization.
        loginPending = true;
        if (!initialized)
        {
            ensureInitialized();
        }
        else
        {
            //调用SDK登录
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the main looper 1000 ms after doLogin and opens the SDK's login UI.
                    ValnonorSDKManager.getInstance(getContext()).showLogin(getContext(), true, new OnLoginListener()
                    {
                        @Override
                        public void loginSuccess(LogincallBack loginCallback)
                        {
                            // The float view is attached with the shared logout listener before
                            // the success is reported.
                            ValnonorSDKManager.getInstance(getContext()).showFloatView(logoutListener);
                            final Map<String, String> data = new HashMap<String, String>();
                            data.put("username", loginCallback.username);
                            data.put("logintime", ""+loginCallback.logintime);
                            data.put("sign", loginCallback.sign);
                            notifyLoginSuccess(data);
                        }

                        @Override
                        public void loginError(LoginErrorMsg msg)
                        {
                            notifyLoginFailed(PlatformMessages.loginError());
                        }
                    });
                }
            }, 1000);
        }
    }
    /**
     * When a logout from the float view succeeds, the login state is cleared and doLogin runs
     * again, so the SDK login is shown anew.
     */
    private OnLogoutListener logoutListener = new OnLogoutListener(){
        @Override
        public void logoutSuccess(LogoutcallBack logoutCallback) {
            clearLoginState();
            doLogin();
        }

        @Override
        public void logoutError(LogoutErrorMsg msg) {
            notifyLogoutFailed(PlatformMessages.logoutError());
        }
    };
    @Override
    public void doAccountSwitch()
    {
        super.doAccountSwitch();

        //注销当前用户， 重新登录
        clearLoginState();
        doLogin();
    }

    @Override
    protected void doPay(final PayOrder order)
    {
        // The amount is cut to an int before it becomes a string, so 6.9 is sent as "6".
        // productName is passed twice, and the order id is passed to the SDK with the payment.
        ValnonorSDKManager.getInstance(getContext()).showPay(getContext(), roleInfo.roleId, "" + (int) payInfo.amount, roleInfo.serverId, payInfo.productName, payInfo.productName, order.orderId, new OnPaymentListener()
        {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info)
            {
                notifyPaySuccess();
            }

            @Override
            public void paymentError(PaymentErrorMsg msg)
            {
                notifyPayFailed(PlatformMessages.payError(msg.msg));
            }
        });
    }

    @Override
    public void doExit()
    {
        super.doExit();

        // A press more than 2000 ms after the last recorded one shows the toast and records its
        // time. A press within 2000 ms opens the SDK's exit dialog instead and leaves the time as
        // it was. For example, presses at 0 and 1500 ms open the dialog, while presses at 0 and
        // 2500 ms show the toast twice.
        if (System.currentTimeMillis() - lastExitClickTime > 2000) {
            Toast.makeText(getContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastExitClickTime = System.currentTimeMillis();
        } else {
            ValnonorSDKManager.getInstance(getContext()).showdialog();
        }
    }

    @Override
    protected void onSessionReset()
    {
        endSession(2);
    }

    @Override
    public void setRoleInfo(Map<String, String> pData)
    {
        super.setRoleInfo(pData);
        // roleLevel is sent as a string, and the last argument is left null.
        ValnonorSDKManager.getInstance(getContext()).setRoleDate(getContext(), roleInfo.roleId, roleInfo.roleName, roleInfo.roleLevel + "", roleInfo.serverId, roleInfo.serverName, null);//上报角色信息
    }

    @Override
    protected void onResume() {
        // Shows the float view again on each resume, which pairs with its removal in onStop.
        ValnonorSDKManager.getInstance(getContext()).showFloatView(logoutListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ValnonorSDKManager.getInstance(getContext()).recycle();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ValnonorSDKManager.getInstance(getContext()).removeFloatView();//隐藏浮点菜单
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        ValnonorSDKManager.getInstance(getContext()).ReStartServer();
    }
}
