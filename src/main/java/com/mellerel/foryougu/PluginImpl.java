/*
 * Adapts one game platform SDK to the framework's BasePlugin: game calls are forwarded to
 * SYSDKPlatform, SYSDK or SPluginWrapper, and the SDK's numbered callback states are turned into
 * CallBackListenerManager results. PluginImpl is a singleton created on first use, and its
 * constructor loads this plugin's config map by jarName. init has to run first: it stores the
 * activity, registers the listener and only then initializes the SDK with the game name, short
 * name and orientation from that config. A payment first obtains an order id through PluginTools,
 * then passes product, order and role data to doPay.
 */
package com.mellerel.foryougu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.MelleRelLog;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.PluginTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PluginImpl extends BasePlugin {

	private String tag = "PluginImpl";
	private String jarName = "com.mellerel.foryougu.PluginImpl";

	private static PluginImpl pluginImpl = null;
	private Activity activity;

	private CallBackListenerManager callBack = null;
	/**
	 * Static and filled in the constructor; init reads gamename, gameflag and orientation from it.
	 */
	private static Map<String, String> sdkConfig;
	private PluginImpl() {
		this.callBack = CallBackListenerManager.getInstance();
		// pluginImpl is still null while this runs, but sdkConfig is static, so access through
		// that reference reaches the class field without dereferencing an instance.
		pluginImpl.sdkConfig = SdkConfig.getInstance().getMapByName(jarName);
	}

	public static PluginImpl getInstance() {
		if (pluginImpl == null) {
			pluginImpl = new PluginImpl();
		}
		return pluginImpl;
	}

	@Override
	public void init(Activity mactivity) {
		activity = mactivity;
		String gameName = pluginImpl.sdkConfig.get("gamename");
		String gameFlag = pluginImpl.sdkConfig.get("gameflag");
		String orientation = pluginImpl.sdkConfig.get("orientation");
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", gameName); //游戏全名
		map.put("shortName", gameFlag); //游戏简写
		map.put("direction", orientation); //屏幕方向
		// The listener is registered before SYSDK init so that the init result, state 1 or 2,
		// reaches it; states with no case are ignored.
		SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
			@Override
			public void onCallBack(int state, Map<String, String> result) {
				switch (state) {
					case 1:
						//初始化成功
						callBack.callPlatformInitResult("", 1);
						// Init success is reported first, then the version result follows at once.
						checkVersion();
						break;

					case 2:
						//初始化失败
						callBack.callPlatformInitResult("", -10014);
						break;

					case 3:
						//登录成功
						String userId = result.get("userId");
						String token = result.get("token");
						// A successful login is not reported to the game directly; the user id and
						// token are wrapped by PluginBase.loginParam and passed to
						// PluginTools.loginVerify.
						JSONObject jsonobject = PluginBase.loginParam(userId, token);
						PluginTools.loginVerify(userId, jsonobject);
						break;

					case 4:
						callBack.callLoginResult("登录失败", -10104);
						break;

					case 5:
						// Both account-switch outcomes are reported through the logout callback
						// with type 110.
						callBack.callLogoutResult("切换账号成功", 1, 110);
						break;

					case 6:
						callBack.callLogoutResult("切换账号失败", -10304, 110);
						break;
					case 7:
						callBack.callPayResult("支付成功", 1);
						break;
					case 8:
						callBack.callPayResult("支付失败", -10204);
						break;
					case 9:
						//退出渠道，自己的退出逻辑
						callBack.callExitGameResult("", 103);
						break;
					case 10:
						//退出游戏，cp执行退出逻辑
						callBack.callExitGameResult("", 105);
						break;
				}
			}
		});
		SYSDK.getInstance().setDebug(false);
		SYSDK.getInstance().init(activity, map);
	}

	@Override
	public void checkVersion() {
		// No check is made; the result is always success 1 with type 102.
		callBack.callCheckVersionResult("", 1, 102);
	}

	@Override
	public void loginMode2(GameData gamedata) {
		MelleRelLog.d(tag, "localLogin");
		// The SDK runs the login; its outcome arrives later as state 3 or 4 in the listener
		// registered by init.
		SYSDKPlatform.getInstance().doLogin();
	}

	@Override
	public int getLogoutType() {
		return 114;
	}

	@Override
	public void logout(GameData gamedata) {
		MelleRelLog.d(tag, "logout");
		// Logout is carried out as an account switch, whose outcome arrives as state 5 or 6.
		SYSDKPlatform.getInstance().doAccountSwitch();
	}

	@Override
	public void pay(final int amount, String productId, final String productName,
	                final String productDesc, final String pointRate, final String pointName, String orderTitle, final String customData, int channelId, final GameData gamedata) {
		MelleRelLog.d(tag, "pay begin");
		// doPay runs only inside onSuccess, so no payment starts until getOrderId calls back;
		// relpid becomes productId and sdkOrderId travels in extendInfo.
		PluginTools.getOrderId(jarName, amount, channelId, productId, productName, customData, gamedata, new BaseTools.IOrderIdSuccessCallBack() {
			@Override
			public void onSuccess(String relpid, String sdkOrderId) {
				Map<String, String> payMap = new HashMap<String, String>();
				payMap.put("productId", relpid); //道具ID
				payMap.put("productName", productName); //产品名称。
				payMap.put("productDesc", productDesc); //产品描述。
				payMap.put("productPrice", amount + ""); //支付金额。
				payMap.put("productCount", "1"); //数量
				MelleRelLog.d(tag, "customData：" + customData);

				// Only a customData of exactly "10" marks a monthly card (productType 1); anything
				// else, null included, is sent as an ordinary product.
				if("10".equals(customData)){ //customData为月卡购买的代码
                    payMap.put("productType", "1"); //月卡商品
                    MelleRelLog.d(tag, "根据customData，判断该商品为月卡");
				}else{
                    MelleRelLog.d(tag, "根据customData，判断该商品不为月卡");
                    payMap.put("productType", "0"); //普通商品
				}
				payMap.put("coinName", pointName); //点数名称
				payMap.put("coinRate", pointRate); //点数兑换比例
				payMap.put("extendInfo", sdkOrderId); //扩展字段。
				payMap.put("roleId", gamedata.getRoleId()); //角色 ID
				payMap.put("roleName", gamedata.getRoleName()); //角色名。
				// zoneId comes from getData with key opSid and the server id as its second
				// argument; onEnterGame fills zoneId the same way.
				payMap.put("zoneId", gamedata.getData("opSid", gamedata.getServerId())); //区服id。
				payMap.put("zoneName", gamedata.getServerName()); //区服名。
				payMap.put("partyName", ""); //帮派。
				payMap.put("roleLevel", gamedata.getRoleLevel()); //角色等级。
				payMap.put("roleVipLevel", "0"); //玩家VIP等级
				payMap.put("balance", "0"); //钻石余额，没有传0。
				// The pay outcome arrives through listener states 7 and 8.
				SYSDKPlatform.getInstance().doPay(payMap);
			}
		});
	}

	@Override
	public void exit(GameData gamedata) {
		MelleRelLog.d(tag, "exit");
		// The SDK exit started here reports back through listener states 9 or 10.
		SYSDKPlatform.getInstance().doExit();
	}

	@Override
	public void setActivity(Activity activity) {
		MelleRelLog.d(tag, "setActivity");
		this.activity = activity;
	}

	@Override
	public void onEnterGame(final GameData gamedata) {
		// Sends the role with the same role fields as pay, plus isNewRole fixed to "0"; VIP level
		// and balance are always sent as "0".
		Map<String, String> roleInfoMap = new HashMap<String, String>();
		roleInfoMap.put("roleId", gamedata.getRoleId()); //角色 ID
		roleInfoMap.put("roleName", gamedata.getRoleName()); //角色名。
		roleInfoMap.put("zoneId", gamedata.getData("opSid", gamedata.getServerId())); //区服id。
		roleInfoMap.put("zoneName", gamedata.getServerName()); //区服名。
		roleInfoMap.put("partyName", ""); //帮派。
		roleInfoMap.put("roleLevel", gamedata.getRoleLevel()); //角色等级。
		roleInfoMap.put("roleVipLevel", "0"); //玩家VIP等级
		roleInfoMap.put("balance", "0"); //钻石余额，没有传0。
		roleInfoMap.put("isNewRole", "0"); //是否新角色
		SYSDKPlatform.getInstance().setRoleInfo(roleInfoMap);
	}

	@Override
	public void onCreatRole(final GameData gamedata) {
		MelleRelLog.d(tag, "onCreatRole  ");
	}

	@Override
	public void onLevelUp(GameData gamedata) {
		MelleRelLog.d(tag, "onLevelUp");
		try {
			// Integer.valueOf throws on a null or non-numeric level, and the empty catch then
			// drops this level update.
			SYSDKPlatform.getInstance().onRoleLevelUpgrade(Integer.valueOf(gamedata.getRoleLevel()));
		} catch (Exception e) {
		}

	}

	@Override
	public void onStartGame(GameData gamedata) {
		// The lifecycle callbacks from here through onSaveInstanceState forward their arguments
		// unchanged to SPluginWrapper.
		MelleRelLog.d(tag, "onStartGame");
		SPluginWrapper.onStart();
	}

	@Override
	public void onPauseGame(GameData gamedata) {
		MelleRelLog.d(tag, "onPauseGame");
		SPluginWrapper.onPause();
	}

	@Override
	public void onResumeGame(GameData gamedata) {
		MelleRelLog.d(tag, "onResumeGame");
		SPluginWrapper.onResume();
	}

	@Override
	public void onStopGame(GameData gamedata) {
		MelleRelLog.d(tag, "onStopGame");
		SPluginWrapper.onStop();
	}

	@Override
	public void onRestartGame() {
		MelleRelLog.d(tag, "onRestartGame");
		SPluginWrapper.onRestart();
	}

	@Override
	public void onDestroy() {
		MelleRelLog.d(tag, "onDestroy");
		SPluginWrapper.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		MelleRelLog.d(tag, "onNewIntent");
		SPluginWrapper.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, GameData gamedata) {
		MelleRelLog.d(tag, "onActivityResult");
		SPluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		MelleRelLog.d(tag, "onConfigurationChanged");
		SPluginWrapper.onConfigurationChanged(config);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		MelleRelLog.d(tag, "onSaveInstanceState");
		SPluginWrapper.onSaveInstanceState(outState);
	}

	@Override
	public void onExitGame(GameData gamedata) {
		MelleRelLog.d(tag, "onExitGame");
		// Releases the SDK when the game exits.
		SYSDK.getInstance().release();
	}

	public void changeUserName(final Map<String, Object> map) {
		// Runs on the activity's UI thread, so the activity must already be set by init or
		// setActivity; the map needs a non-null "name" entry, and a failure inside
		// onRoleNameUpdate is swallowed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (map != null) {
					String username = (map.get("name")).toString();
					MelleRelLog.d(tag, "changeUserName：传递的名字为：" + username);
					try {
						SYSDKPlatform.getInstance().onRoleNameUpdate(username);
					} catch (Exception e) {
					}
				} else {
					MelleRelLog.d(tag, "changeUserName：改名是传递的MAP为空");
				}
			}
		});
	}
}
