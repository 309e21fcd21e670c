/*
 * Shared base for the channel platform returned by SYSDKPlatform.getInstance(). It keeps the init,
 * pending-login and exit flags plus the last role and payment data, and reports platform events as
 * numbered states through callBack. init reports state 1 at once for a platform that is already
 * initialized; otherwise the subclass starts, and startInit reports state 1 before running any
 * login asked for earlier. Role changes rebuild the last role map and pass it back through
 * setRoleInfo, and onDestroy reports state 9 only after doExit.
 */
package com.s.plugin.platform.base;

import android.app.Activity;

import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.RoleInfo;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道平台的基类, SYSDKPlatform.getInstance() 给出的就是它的子类: 初始化状态, 初始化前请求的登录,
 * 角色和支付信息, 会话. notify* 把结果交给游戏的 SYSDKListener (初始化 1, 登录 3/4, 切换账号 5/6,
 * 支付 7/8, 退出 9). Activity 的生命周期由 SPluginWrapper 经 perform* 交给 onResume 等.
 */
public abstract class BasePlatform extends SYSDKPlatform
{
    protected boolean initStarted;
    /**
     * Set only by startInit and never cleared here, so a later init on a reopened game reports
     * state 1 without starting again.
     */
    protected boolean initialized;
    protected boolean loginPending;
    protected RoleInfo roleInfo = new RoleInfo();
    protected PayInfo payInfo = new PayInfo();
    /**
     * Copy of the last role map given to setRoleInfo. updateRole starts from it, and it stays
     * empty until the first setRoleInfo.
     */
    private Map<String, String> roleData = new HashMap<String, String>();
    private Activity context;
    private boolean exitRequested;

    public abstract String getPlatformName();

    public abstract String getPlatformSDKVersion();

    /** 还没开始初始化时 startInit */
    protected abstract void ensureInitialized();

    protected abstract void doPay(PayOrder order);

    /** 登录状态清掉后, 结束渠道的会话 (endSession) */
    protected abstract void onSessionReset();

    /** 游戏名和屏幕方向这个平台用不到 */
    @Override
    public void init(Activity activity, Map<String, String> gameInfo)
    {
        context = activity;
        // Cleared on every init so that a doExit from an earlier session cannot make onDestroy
        // report state 9.
        exitRequested = false;
        if (initialized)
        {
            // 游戏重新打开: 平台已初始化
            callBack(1, Collections.<String, String>emptyMap());
        }
        else
        {
            ensureInitialized();
        }
    }

    /** 初始化平台, 完成后是状态 1; 初始化前请求的登录随后进行 */
    protected void startInit()
    {
        initialized = true;
        callBack(1, Collections.<String, String>emptyMap());
        // State 1 goes out before the pending login, so the game sees init finish before any login
        // result.
        if (loginPending)
        {
            doLogin();
        }
    }

    protected Activity getContext()
    {
        return context;
    }

    /** 子类打开渠道的登录页 */
    @Override
    public void doLogin()
    {
    }

    /** 子类清掉登录状态再打开登录页 */
    @Override
    public void doAccountSwitch()
    {
    }

    /** 由 PluginImpl 的支付参数生成 payInfo 和订单 (extendInfo 为订单号), 交给子类支付 */
    @Override
    public void doPay(Map<String, String> payData)
    {
        payInfo = new PayInfo();
        // For example "6.00" gives 6.0. A missing productPrice throws NullPointerException and
        // non-numeric text throws NumberFormatException, both before any subclass call.
        payInfo.amount = Double.parseDouble(payData.get("productPrice"));
        payInfo.productName = payData.get("productName");
        PayOrder order = new PayOrder();
        order.orderId = payData.get("extendInfo");
        doPay(order);
    }

    /** 玩家要退出; 子类的退出框确认后游戏关闭, 那时是状态 9 (onDestroy) */
    @Override
    public void doExit()
    {
        exitRequested = true;
    }

    @Override
    public void setRoleInfo(Map<String, String> pData)
    {
        // Copied so that updateRole can add a key without changing the caller's map.
        roleData = new HashMap<String, String>(pData);
        roleInfo.roleId = pData.get("roleId");
        roleInfo.roleName = pData.get("roleName");
        roleInfo.roleLevel = pData.get("roleLevel");
        roleInfo.serverId = pData.get("zoneId");
        roleInfo.serverName = pData.get("zoneName");
    }

    /** 升级和改名: 改过的角色信息经 setRoleInfo 重新上报 */
    @Override
    public void onRoleLevelUpgrade(int level)
    {
        updateRole("roleLevel", String.valueOf(level));
    }

    @Override
    public void onRoleNameUpdate(String name)
    {
        updateRole("roleName", name);
    }

    private void updateRole(String key, String value)
    {
        // Example: after setRoleInfo with roleLevel "5", onRoleLevelUpgrade(6) sends the same map
        // with roleLevel "6". Before any setRoleInfo, the map holds only the changed key.
        Map<String, String> role = new HashMap<String, String>(roleData);
        role.put(key, value);
        setRoleInfo(role);
    }

    /** data: username, logintime, sign; 游戏收到的 userId 为 username, token 为 sign */
    protected void notifyLoginSuccess(Map<String, String> data)
    {
        // Example: {username "a1", logintime "t", sign "s"} reaches state 3 with those three keys
        // plus userId "a1" and token "s".
        Map<String, String> result = new HashMap<String, String>(data);
        result.put("userId", data.get("username"));
        result.put("token", data.get("sign"));
        callBack(3, result);
    }

    protected void notifyLoginFailed(String msg)
    {
        callBack(4, Collections.singletonMap("msg", msg));
    }

    protected void notifyLogoutFailed(String msg)
    {
        callBack(6, Collections.singletonMap("msg", msg));
    }

    protected void notifyPaySuccess()
    {
        callBack(7, Collections.<String, String>emptyMap());
    }

    protected void notifyPayFailed(String msg)
    {
        callBack(8, Collections.singletonMap("msg", msg));
    }

    /** 玩家注销或切换账号 */
    protected void clearLoginState()
    {
        onSessionReset();
    }

    /** 会话结束, 游戏回到登录 (状态 5); reason 随结果给出 */
    protected void endSession(int reason)
    {
        callBack(5, Collections.singletonMap("reason", String.valueOf(reason)));
    }

    public final void performResume()
    {
        onResume();
    }

    public final void performStop()
    {
        onStop();
    }

    public final void performRestart()
    {
        onRestart();
    }

    public final void performDestroy()
    {
        onDestroy();
    }

    protected void onResume()
    {
    }

    protected void onStop()
    {
    }

    protected void onRestart()
    {
    }

    /** 退出框确认, 游戏关闭: 渠道的退出 */
    protected void onDestroy()
    {
        // A destroy without doExit, or one where the Activity is not finishing, such as a
        // configuration change, reports nothing.
        if (exitRequested && context.isFinishing())
        {
            callBack(9, Collections.<String, String>emptyMap());
        }
    }
}
