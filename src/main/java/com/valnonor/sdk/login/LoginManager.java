/*
 * Hosts the password login screen and the registration page, stacked in one FrameLayout and
 * switched by visibility. onCreate fills the fields from the most recently saved account. When the
 * activity is started with the boolean extra auto, onCreate schedules that login behind a 2000 ms
 * loading screen. Every login goes through login(), which posts loginRunnable on a main-thread
 * handler; LoginTask2 then reports back through onLoginSuccess or onLoginFailed. The static
 * loginCallback is read in onCreate and onLoginSuccess, so it has to be set before this activity
 * starts.
 */
package com.valnonor.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.domain.LoginInface;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UrlConfig;

/**
 * 登录页(账号密码登录, 去注册), 也是注册页 LoginRegisterView 的宿主.
 * 带 "auto" 启动且本机存有账号时, 用最近登录的账号自动登录: 先显示 2 秒 "正在登录", 其间可取消.
 */
public class LoginManager extends Activity implements View.OnClickListener, LoginInface {
    public static Context context;
    public static OnLoginListener loginCallback;

    /**
     * The same object the registration page holds; login() writes the credentials into it for the
     * task to send.
     */
    ValnonorUserInfo userInfo;
    /**
     * Set by the cancel button, reset by each new login(), and read by LoginTask2 once its request
     * returns.
     */
    boolean loginCancelled;
    View loginView;
    View loadingView;

    private View loginPage;
    private LoginRegisterView registerPage;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView loadingText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so handler.removeCallbacks can drop a login that is still pending.
     */
    private final Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            new LoginTask2(LoginManager.this, true).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically so other classes can reach the current activity; each onCreate
        // overwrites it.
        context = this;
        ValnonorSDKAppService.init(this);
        // RECEIVE_SMS needs a runtime request only from API 23; the answer arrives in
        // onRequestPermissionsResult.
        if (!ValnonorSDKAppService.smsPermissionGranted && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }
        loginPage = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "valnonor_login"), null);
        loginView = loginPage.findViewById(MResource.getIdByName(this, "id", "ll_login"));
        loadingView = loginPage.findViewById(MResource.getIdByName(this, "id", "ll_auto_login"));
        accountInput = (EditText) loginPage.findViewById(MResource.getIdByName(this, "id", "et_account"));
        passwordInput = (EditText) loginPage.findViewById(MResource.getIdByName(this, "id", "et_password"));
        loadingText = (TextView) loginPage.findViewById(MResource.getIdByName(this, "id", "tv_auto_account"));
        loginPage.findViewById(MResource.getIdByName(this, "id", "btn_login")).setOnClickListener(this);
        loginPage.findViewById(MResource.getIdByName(this, "id", "btn_cancel_login")).setOnClickListener(this);
        loginPage.findViewById(MResource.getIdByName(this, "id", "tv_to_register")).setOnClickListener(this);

        // The registration page reports back through this activity: jump() returns to the login
        // form, and its link clicks arrive in onClick.
        registerPage = new LoginRegisterView(this, loginCallback);
        registerPage.setLoginInterface(this);
        registerPage.setLinkClickListener(this);
        registerPage.getView().setVisibility(View.GONE);
        userInfo = registerPage.userInfo;

        // Both pages live in one FrameLayout and only their visibility changes, so text typed on
        // either page survives a switch.
        FrameLayout pages = new FrameLayout(this);
        pages.addView(loginPage);
        pages.addView(registerPage.getView());
        setContentView(pages);

        // lastAccount gives {account, password} or null when nothing is stored. For example,
        // {"abc", "123"} fills both fields, and with auto set it calls login("abc", "123", 2000).
        String[] saved = AccountStore.getInstance(this).lastAccount();
        if (saved != null) {
            accountInput.setText(saved[0]);
            passwordInput.setText(saved[1]);
            if (getIntent().getBooleanExtra("auto", false)) {
                login(saved[0], saved[1], 2000);
            }
        }
    }

    /** 收短信的权限(手机注册时读验证码) */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is checked because exactly one permission is requested; an empty
        // array, as from an interrupted request, counts as denied.
        ValnonorSDKAppService.smsPermissionGranted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /** 显示 "正在登录", delay 毫秒后发出登录 */
    private void login(String username, String password, long delay) {
        // The delayed runnable takes no arguments, so the credentials reach the task through
        // userInfo.
        userInfo.username = username;
        userInfo.password = password;
        loginCancelled = false;
        loadingText.setText("正在登录 " + username);
        loginView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // A delay of 0 from the button still goes through the handler, so cancel can remove the
        // login until the next main-loop turn; with 2000 the player has two seconds to cancel.
        handler.postDelayed(loginRunnable, delay);
    }

    void onLoginSuccess() {
        // Closes the login page, then hands control to TrumpetActivity, which passes the session
        // to loginCallback.
        finish();
        TrumpetActivity.setLoginListener(loginCallback);
        TrumpetActivity.start(this);
    }

    void onLoginFailed() {
        // Brings the input form back; the cancel button uses this too.
        loadingView.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
    }

    /** 从注册页回到登录页 */
    @Override
    public void jump() {
        registerPage.getView().setVisibility(View.GONE);
        loginPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResource.getIdByName(this, "id", "btn_login")) {
            String username = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Inputs are trimmed, so a whitespace-only account or password shows a toast instead
            // of logging in.
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                login(username, password, 0);
            }
        } else if (id == MResource.getIdByName(this, "id", "btn_cancel_login")) {
            // 还没发出的登录不再发出; 已发出的, LoginTask2 见 loginCancelled 后注销那次登录
            loginCancelled = true;
            handler.removeCallbacks(loginRunnable);
            onLoginFailed();
        } else if (id == MResource.getIdByName(this, "id", "tv_to_register")) {
            // Switching pages only changes visibility; neither page is rebuilt.
            loginPage.setVisibility(View.GONE);
            registerPage.getView().setVisibility(View.VISIBLE);
        } else if (id == MResource.getIdByName(this, "id", "tv_cut")) {
            // tv_cut and the fallback branch come from the registration page's views, which are
            // wired here through setLinkClickListener. Any unmatched id opens the user agreement,
            // so a newly registered clickable view needs its own branch above this one.
            jump();
        } else {
            registerPage.openWebActivity("用户协议", UrlConfig.getAgreementUrl());
        }
    }
}
