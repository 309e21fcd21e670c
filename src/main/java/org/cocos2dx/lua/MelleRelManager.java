/*
 * Connects the Lua game scripts to the MelleRel SDK. Lua calls the static methods, which either
 * forward a request to MelleRel on the UI thread or answer at once, and every reply to Lua goes to
 * the one function id stored by lua_setCallBack. SDK results arrive in mMelleRelListener, which
 * dispatches on module and function name to handlers. These parse the JSON, update shared static
 * state such as _initState, loginData, osdk_tickets and orderMap, and post an event to Lua, mostly
 * on the GL thread. Role and server details pushed in through setGameData live in one GameData,
 * and formatGameData flattens them into the map sent with game events, H5 views and community
 * login. setActivity must come before initSDKForOnCreate, and the init result reaches Lua either
 * at once or later through initSDK.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mellerel.framework.data.GameData;
import com.mellerel.openapi.OnMelleRelListener;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Bridge between the Lua game code and MelleRel. Every result goes back to Lua through the single
 * registered callback as a JSON envelope built by getFuncMsg. Most members are static and read the
 * singleton, so getMelleRelManager and setActivity must run before any static method that touches
 * _activity, or those methods throw a NullPointerException.
 */
public class MelleRelManager {

	/**
	 * Created on the first getMelleRelManager call and never replaced afterwards, so the static
	 * handlers and the Lua-facing methods all share one activity and one GameData.
	 */
	private static MelleRelManager _melleRelManager = null;
	/**
	 * Used in three ways: runOnUiThread wraps SDK calls, runOnGLThread wraps Lua callbacks, and it
	 * is the Context for package, memory and notch queries.
	 */
	private Cocos2dxActivity _activity;
	/**
	 * Only initSDKOver writes this field; initSDK and isInitSuccess read it, so a value of 0 means
	 * the SDK has not answered yet.
	 */
	private static int _initState = 0; //0为空未知状态，1为初始化成功，2为初始化失败
	/**
	 * Function handle set by lua_setCallBack. Zero means Lua has not registered one yet, and
	 * initSDKOver checks for that before pushing the init result.
	 */
	private static int lua_CallBack;
	
	/**
	 * Holds the role and server fields that setGameData writes and that formatGameData reads
	 * whenever a map is built for the SDK.
	 */
	private GameData mGameData = null;
	
	/**
	 * These three are filled by setGameData ids 10, 11 and 12. formatGameData copies them into
	 * partyid, partyname and power, and each stays null until Lua sets it.
	 */
	public static String guildID;
	public static String guildName;
	public static String roleAbility;
	/**
	 * Holds the payParam map built by pay. payOrderIDOver adds the orderId key, and payOver hands
	 * the map to SuperADManager.payEvent on success and then sets it back to null.
	 */
	private static Map<String, String> orderMap; 
	/**
	 * Starts true in the constructor. logoutOver and setGameData id 1000 set it to false, id 1001
	 * sets it to true, and isNeedOpenLoginView reports it.
	 */
	public static boolean needOpenLoginView;
	/**
	 * JSON text of the data object from the last successful login. It is empty after construction
	 * and after the cleanLoginData event, and getLoginData replays it to Lua.
	 */
	public static String loginData; 
	/**
	 * The osdk_ticket read from the last successful login. YZPLogin sends it with the community
	 * login.
	 */
	public static String osdk_tickets;
	
	/**
	 * Lazy singleton accessor; the first call also runs the constructor, which resets the login
	 * statics.
	 */
	public static MelleRelManager getMelleRelManager() {
		if (_melleRelManager == null) {
			_melleRelManager = new MelleRelManager();
		}

		return _melleRelManager;
	}
	
	/**
	 * Seeds roleCreateTime so formatGameData has a value to send before Lua supplies the real one
	 * through setGameData id 9.
	 */
	public MelleRelManager(){
		mGameData = new GameData();
		mGameData.setData("roleCreateTime", "0000000000");
		needOpenLoginView = true;
    	loginData = "";
	}
	
	/**
	 * A later call replaces the handle, so every reply after that point goes to the new Lua
	 * function.
	 */
	public static void lua_setCallBack(int luaCallbackFun) {
		Log.i("rider","luaCallbackFun " + luaCallbackFun);
		lua_CallBack = luaCallbackFun;
	}
	
	/**
	 * Must run before initSDKForOnCreate and before any call that posts to the UI or GL thread.
	 */
	public void setActivity(Cocos2dxActivity activity) {  
		_activity = activity;
	}
	
	/*****************************闪屏*******************************/	
	
	//显示闪屏
	public static void showLogo(){

	}

	//判断是否初始化sdk成功
	public static Boolean isInitSuccess(){
		// Reports false both while the SDK has not answered (0) and after a failed init (2).
		return (_initState == 1);
	}
	
		//初始化获取是否成功为标记  如果成功则告诉游戏初始化成功
	public static void initSDK(){
			// Lua calls this to poll for the init result. While _initState is 0 nothing is sent,
			// and the answer comes later from initSDKOver, provided the callback is registered by
			// then.
			Log.i("ct","initSDK initSDK in");
			if(_initState ==1){
				_melleRelManager._activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("ct","initSDK come in");
						// Success is reported as the event onCheckVersionCallBack with the fixed
						// param "CN", for example {"event":"onCheckVersionCallBack","param":"CN"}.
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("onCheckVersionCallBack", "CN"));
					}
				});
			}else if(_initState == 2){
				_melleRelManager._activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("initError", ""));
					}
				});
			}
	}
	
	public static final int VIVO_FILLET = 8;
    public static final int VIVO_NOTCH = 32;
	
	/*****************************回调监听*******************************/
	
	private static OnMelleRelListener mMelleRelListener = new OnMelleRelListener() {

		@Override
		public void onMelleRel(String moduleName, String funcName, String result) {
			Log.d("TGA","moduleName："+moduleName+"\nfuncName："+funcName+"\nresult："+result);
			// Module and function name together choose the handler. The checks run in order and
			// the first match wins, and any pair not listed reaches otherCallBack, which ignores
			// it.
			if("platform".equals(moduleName) && "init".equals(funcName)){
				//初始化结果回调
				initSDKOver(result);
			}else if("platform".equals(moduleName) && "logout".equals(funcName)){
				//注销回调
				logoutOver(result);
			}else if("platform".equals(moduleName) && "login".equals(funcName)){
				//登录结果回调
				loginOver(result);
			}else if("platform".equals(moduleName) && "exit".equals(funcName)){
				//中渠道退出弹框结果，把游戏退出动作交还给游戏
				exitOver(result);
			}else if("platform".equals(moduleName) && "payOrderId".equals(funcName)){
				//支付订单号回调
				payOrderIDOver(result);
			}else if("platform".equals(moduleName) && "pay".equals(funcName)){
				//支付结果回调
				payOver(result);
			}else if("h5sdk".equals(moduleName) && "callNativeAPIForPay".equals(funcName)){
				//Native充值
				Log.e("jepson H5SDK","收到H5支付的回调");
				// This handler calls Lua directly on the thread that delivered the SDK callback
				// and does not post to the GL thread.
				h5CallNativeAPIForPayOver(result);
			}else if("h5sdk".equals(moduleName) && "callNativeAPIForCommon".equals(funcName)){
				//通用接口回调，用来获取游戏的一些信息
				callNativeAPIForCommonOver(result);
			}else if("h5sdk".equals(moduleName) && "H5ViewDidClose".equals(funcName)){
				//h5关闭回调
				h5CloseCallBack(result);
			}else if("platform".equals(moduleName) && "checkReal".equals(funcName)){
				//是否实名认证回调
				onIsCheckReal(result);
			}else if("platform".equals(moduleName) && "authentication".equals(funcName)){
				//实名认证回调
				onAuthentication(result);
			}else if("social".equals(moduleName) && "YZPLogin".equals(funcName)){
				//社区登录回调
				Log.d("mellerel", "社区登录结果为："+result);
				onYZPLoginOver(result);
			}else if("social".equals(moduleName) && "YZPSetViewAppearListener".equals(funcName)){
				//社区显示状态的监听回调
				Log.d("mellerel", "社区显示状态的监听结果为："+result);
				onYZPStateChanged(result);
			}else if("platform".equals(moduleName) && "fcmStatistics".equals(funcName)){
				//防沉迷回调
				Log.d("mellerel", "防沉迷信息："+result);
				onFcmStatistics(result);
			}else{
				//其他模块回调回调
				otherCallBack(result);
			}
		}
		
	};
	
	//初始化回调
	static void initSDKOver(String result){
		// fastjson getIntValue yields 0 when "code" is absent, so a result without a code takes
		// the failure branch.
		JSONObject resultObject = JsonUtils.parseObject(result);
		int retCode = resultObject.getIntValue("code");
		if(retCode == 1){
			_initState = 1;
			// The result is pushed only when Lua already registered a callback. Otherwise it is
			// kept in _initState, and Lua must call initSDK itself to receive it.
			if(lua_CallBack != 0){
				initSDK();
			}
			// Push registration with language zh-cn follows a successful init whether or not Lua
			// is listening yet.
			Map<String,String> registerPushMap = new HashMap<String,String>();
			registerPushMap.put("lang", "zh-cn");
			MelleRel.invoke("push", "registerPush", registerPushMap);
		}else{
			_initState = 2;
			if(lua_CallBack != 0){
				// Failure reaches Lua as initError with an empty param, but only when a callback
				// is already registered.
				_melleRelManager._activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("initError", ""));
					}
				});
			}
		}
	}
	
	 
	//登录平台回调
	static void loginOver(String result){
        // Only code 1 reaches Lua. Any other code is logged and Lua receives no event for that
        // login.
        JSONObject resultObject = JsonUtils.parseObject(result);
    	int retCode = resultObject.getIntValue("code");
    	String msg = resultObject.getString("msg");
    	
    	if(retCode == 1) {
			Log.d("rider","sdk登录成功");
        	
        	// The data object's text is both sent to Lua and stored in loginData, so getLoginData
        	// can replay the same payload later.
        	JSONObject jsonObject = resultObject.getJSONObject("data");
        	
        	final String finalResult = jsonObject.toString();
        	
        	loginData =  finalResult;
        	
        	// Kept for YZPLogin, which sends it as osdk_ticket.
        	osdk_tickets = jsonObject.getString("osdk_ticket");
        	Log.e("jepson loginOver",osdk_tickets);
        	
        	_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("onLoginPlatformCallBack", finalResult));
				}
			});
    	}
        else {
        			Log.d("rider","sdk登录成功，游族平台服务器验证失败！ code="+retCode + " ,\tmsg="+msg);
        		}
	}
	
	
	//注销回调
	static void logoutOver(String result){
		// 渠道注销回调成功之后，需要重新弹出登陆界面
		JSONObject resultObject = JsonUtils.parseObject(result);
    	int retCode = resultObject.getIntValue("code");
    	
    	if(retCode == 1) {
			// After the SDK confirms logout, the flag becomes false and Lua receives
			// onLogoutCallBack with an empty param. A failed logout is only logged.
			needOpenLoginView = false;
			Log.d("mellerel", "注销成功，游戏重新返回登录页面");
			_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack, _melleRelManager.getFuncMsg("onLogoutCallBack", ""));
				}
			});
    	} else {
    		String msg = resultObject.getString("msg");
			Log.d("mellerel", "注销失败："+retCode+", "+msg);
    	}
	}
	
	
	//退出回调
	static void exitOver(String result){
		JSONObject resultObject = JsonUtils.parseObject(result);
    	int retCode = resultObject.getIntValue("code");
    	
    	if(retCode == 1) {
    		Log.d("mellerel", "退出确认，游戏需把自己关闭");
    		// Code 1 means the user confirmed the SDK exit dialog, so the process is ended. Any
    		// other code leaves the game running.
    		exitGame();
    	} else {
    		String msg = resultObject.getString("msg");
			Log.d("mellerel", "退出取消："+retCode+", "+msg);
    	}
	}
	
	//订单号回调
	static void payOrderIDOver(String result){
		//订单ID
		JSONObject resultObject = JsonUtils.parseObject(result);
		// The order id is read as a string from the data field of the result.
		String orderId = resultObject.getString("data");
		Log.d("TAG", "payOrderId success: " + orderId);
		// orderMap is non-null only between pay and payOver. An order id that arrives outside a
		// payment is forwarded to h5sdk but not stored.
		if(orderMap != null){
			orderMap.put("orderId", orderId);
		}
		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		

		// The order id is forwarded to h5sdk under the name callH5APIForOderID whether or not a
		// payment map is currently stored.
		Map<String,Object> orderIdParam = new HashMap<String,Object>();
		orderIdParam.put("orderId", orderId);
		MelleRel.invoke("h5sdk", "callH5APIForOderID",orderIdParam);
	}
	
	// 支付回调
	static void payOver(String result){
		JSONObject resultObject = JsonUtils.parseObject(result);
    	int retCode = resultObject.getIntValue("code");
    	
    	if(1 == retCode) {
    		Log.d("TAG", "pay success");
			// payEvent receives the current orderMap, which holds the pay parameters plus orderId
			// when payOrderIDOver ran first.
			SuperADManager.payEvent(orderMap);
		} else {
			String msg = resultObject.getString("msg");
			Log.d("TAG", "pay failed: "+retCode+", "+msg);
		}
		//每次支付结束后清空订单信息
		orderMap = null;
	}
	
	
	//H5 Native充值
	static void h5CallNativeAPIForPayOver(String result){
		// The product id comes from the data field. On a JSONException the trace is printed and
		// Lua receives nothing.
		try {
			JSONObject resultObject = JsonUtils.parseObject(result);
			String productId = resultObject.getString("data");
	
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("h5CallNativeAPIForPay", productId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 回调
	static void callNativeAPIForCommonOver(String result){
		
		// The SDK result string is passed to Lua unchanged as the param.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("callNativeAPIForCommonOver", result));
	}
	
	// h5关闭回调
	static void h5CloseCallBack(String result){
		
		// As with the common API callback, the raw result goes to Lua as callback data.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("h5CloseCallBack", result));
	}
	
	//其他回调
	static void otherCallBack(String result){
		
	}

	//是否实名认证回调
	 static void onIsCheckReal(final String result) {
		// Lua receives the whole raw result, not just its data object, under hasCheckReal for code
		// 1 or notCheckReal for any other code.
		JSONObject resultObject = JsonUtils.parseObject(result);
		int retCode = resultObject.getIntValue("code");
		
		if(1 == retCode) {
			Log.e("result",  "用户已实名");
			JSONObject jsonObject = resultObject.getJSONObject("data");
			String card = jsonObject.getString("card");
			String idType = jsonObject.getString("idType");
			String realName = jsonObject.getString("realName");
			
			_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("hasCheckReal", result));
				}
			});
			
		} else {
			String msg = resultObject.getString("msg");
			Log.e("result",  "用户未实名： "+msg);
			_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("notCheckReal", result));
				}
			});
		}
	}
	 
	//实名认证回调
	static void onAuthentication(final String result) {
		// Same pattern as onIsCheckReal: the raw result goes to Lua as checkRealSuccess for code 1
		// or as checkRealFailure otherwise.
		JSONObject resultObject = JsonUtils.parseObject(result);
		int retCode = resultObject.getIntValue("code");
		
		if(1 == retCode) {
			Log.e("result",  "用户实名成功");
			JSONObject jsonObject = resultObject.getJSONObject("data");
			String card = jsonObject.getString("card");
			String idType = jsonObject.getString("idType");
			String realName = jsonObject.getString("realName");
			
			_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("checkRealSuccess", result));
				}
			});
			
		} else {
			String msg = resultObject.getString("msg");
			Log.e("result",  "用户实名失败，原因： "+msg);
			_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("checkRealFailure", result));
				}
			});
		}
	}
	// 社区登录回调
	private static void onYZPLoginOver(final String result) {
		// Forwards the community login result unchanged; it arrives after YZPLogin invokes the
		// SDK.
		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack, _melleRelManager.getFuncMsg("onYZPLoginOver", result));
			}
		});
	}
	
	// 社区浮标状态监听回调
	private static void onYZPStateChanged(final String result) {
		// Carries the changes registered by YZPStateListener, which YZPInit calls.
		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack, _melleRelManager.getFuncMsg("onYZPStateChanged", result));
			}
		});
	}
	

	private static void onFcmStatistics(String result) {
		// Lua is told nothing unless code is 1. On success only the data object's text is sent, as
		// notifyFcmStatistics.
		JSONObject resultObject = JsonUtils.parseObject(result);
		int retCode = resultObject.getIntValue("code");
		
		if(1 == retCode) {
			//用户已返回数据
			JSONObject resultInfo = resultObject.getJSONObject("data");
			
			int is_fcm = resultInfo.getIntValue("is_fcm");//是否需要开启防沉迷
			
			int is_warning = resultInfo.getIntValue("is_warning");//健康系统是否开启
			
			int fcm_status = resultInfo.getIntValue("fcm_status");//防沉迷状态
			
			final String finalResult = resultInfo.toString();
			
			_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("notifyFcmStatistics", finalResult));
				}
			});
		}
	}
	
	/**
	 * Registers mMelleRelListener with the SDK, and no handler above can fire before this. It
	 * reads _activity at once, so setActivity must already have run.
	 */
	public static void initSDKForOnCreate(){
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//初始化接口
				MelleRel.openLog(true);
				MelleRel.init(_melleRelManager._activity, mMelleRelListener);
				
			}
		});
	}

	/**
	 * The login outcome arrives later in loginOver, which sends onLoginPlatformCallBack on
	 * success.
	 */
	public static void showLogin(){
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//登录接口
				MelleRel.invoke("platform", "login", null);
				
			}
		});
	}
	
	/**
	 * Returns the shared instance itself, so changes made through it affect what formatGameData
	 * sends next.
	 */
	public static GameData  getGameData(){
		return _melleRelManager.mGameData;
	}

	/**
	 * The write is posted to the UI thread, so it takes effect asynchronously. Because onGameEvent
	 * posts to the same thread in call order, an event sent after setGameData from the same thread
	 * sees the new value.
	 */
	public static void setGameData(final int id,final String value){
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				String key = "";
				// Ids map as follows: 1 server id, 2 server name, 3 account id, 4 role name, 5
				// role level, 6 role id, 8 login data, 9 role create time, 10 to 12 the guild and
				// ability statics, 97 opSid, 98 osdk user id, 1000 and 1001 the login-view flag.
				// Ids such as 7 fall to default and change nothing.
				switch (id) {
				case 1:
					
					_melleRelManager.mGameData.setServerId(value);
					
					break;
				case 2:
					
					_melleRelManager.mGameData.setServerName(value);
					
					break;
				case 3:
					
					_melleRelManager.mGameData.setAccountId(value);
					
					break;
				case 4:
					
					_melleRelManager.mGameData.setRoleName(value);
					
					break;

				case 5:
					
					_melleRelManager.mGameData.setRoleLevel(value);
					
					break;
				case 6:
					
					_melleRelManager.mGameData.setRoleId(value);
					
					break;
				case 8:
					
					_melleRelManager.mGameData.setLoginData(value);
					
					break;
				
				case 9:
					
					_melleRelManager.mGameData.setData("roleCreateTime",value);
					
					break;
				case 10:
					
					guildID = value;
					
					break;
				case 11:
					
					guildName = value;
					
					break;
				case 12:
					
					roleAbility = value;
					
					break;
				case 97:
					
					_melleRelManager.mGameData.setData("opSid", value);
					
					break;
				case 98:
					_melleRelManager.mGameData.setOsdkUserId(value);
					// Besides storing the user id, id 98 binds the push service to it under the
					// key osdk_user_id.
					Map<String,String> userInfo =new HashMap<String, String>();
					userInfo.put("osdk_user_id", value);
					MelleRel.invoke("push", "bindUser", userInfo);
					break;
				case 1000:
					
					_melleRelManager.needOpenLoginView = false;
					
					break;
				case 1001:
					
					_melleRelManager.needOpenLoginView = true;
					
					break;
				default:
					
					
					
					break;
				}
			}
		});
	}
	
	/**
	 * Reads the static flag that logoutOver and setGameData ids 1000 and 1001 change.
	 */
	public static boolean isNeedOpenLoginView(){
		return _melleRelManager.needOpenLoginView;
	}

	/**
	 * Runs on the UI thread and does nothing for a null event. Role events send a fresh
	 * formatGameData map, and pause, exit, resume, startGame and stopGame are accepted without any
	 * call.
	 */
	public static void onGameEvent(final String event){
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if(event != null){
//				游戏事件的接口，此文件给出例子，仅供参考，仅调用接口，游戏做各种逻辑处理
					if(event.equals("enterGame")){
						//游戏开始
						MelleRel.invoke("platform", "enterGame", formatGameData(_melleRelManager.mGameData));

					}else if(event.equals("createRole")){
						//创建角色
						
						MelleRel.invoke("platform", "createRole", formatGameData(_melleRelManager.mGameData));
					}else if(event.equals("pauseGame") || event.equals("exitGame") || event.equals("resumeGame")){
						
					}else if(event.equals("levelUp")){
						//角色升级
						
						MelleRel.invoke("platform", "levelUp", formatGameData(_melleRelManager.mGameData));
					}else if(event.equals("startGame")||event.equals("stopGame")){
						//解决游戏内多次点击退出游戏问题
						
					}else if(event.equals("GameShowLogin")){
						//打开登录页
						
						MelleRel.invoke("platform", "openLoginPage", null);
					}
					// These checks are separate if statements after the else-if chain. Each event
					// name matches at most one branch, so an event never triggers two calls.
					if(event.equals("enterHomePage")){
						MelleRel.invoke("platform", "openHomePage", null);
					}
					if(event.equals("openH5Views")){
						
					}
					// Afterwards getLoginData returns false until the next successful loginOver
					// stores new data.
					if(event.equals("cleanLoginData")){
						Log.e("ct", "cleanLoginData clear 111111");
						loginData = "";
					}
					if (event.equals("openPrivacy")) {
						Log.e("ct", "openPrivacy");
						MelleRel.invoke("platform", "openPrivacy", null);
					}
					if (event.equals("openUserService")) {
						Log.e("ct", "openUserService");
						MelleRel.invoke("platform", "openUserService", null);
					}
				}
			}
		});
	}
	
	//返回登录数据
	public static boolean getLoginData(){
		// When saved login data exists it is resent as onLoginPlatformCallBack and true is
		// returned. False tells Lua there is nothing to replay, so it must start a login.
		if(MelleRelManager.loginData != ""){
			_melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("onLoginPlatformCallBack", loginData));
				}
			});
    		return true;
    	}else{
    		return false;
    	}
	}
	
	/*****************************退出登录*******************************/
	
	//退出登录
	public static void logout(){
		//渠道注销，结果在注销回调中处理
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			// The outcome is handled in logoutOver, which tells Lua only on success.
			@Override
			public void run() {
				//注销接口
				MelleRel.invoke("platform", "logout", null);
				
			}
		});
		
	}
	
	/*****************************用户中心*******************************/
	
	public static void openH5Views(String url,String tickets) {
		
		// Starts from a new formatGameData map and adds the H5 fields. The ticket is the caller's
		// argument rather than the stored osdk_tickets, and opid is the fixed string 255.
		Log.e("jepson h5 url = ",url);
		
		Map<String,String> h5Param = formatGameData(_melleRelManager.mGameData);
		h5Param.put("h5url", url);//H5地址，必填。
		h5Param.put("ticket", tickets);//必填，为登录回调的 osdk_ticket。
		h5Param.put("opid", "255");//必填，渠道 ID。
		h5Param.put("extend", "{}");//必填，扩展字段。
		h5Param.put("mobAppKey", "mobAppKey");
		h5Param.put("mobAppSecret", "mobAppKey");
		
		MelleRel.invoke("h5sdk", "openH5View", h5Param);
	}
	
	/*****************************获取SuperSDK自身配置*******************************/
	
	public static void getPlatformConfigByName(String name,String defaultValue) {

		// Reads the config value synchronously on the caller's thread. A null or empty result is
		// replaced by the default, so an empty result with default "1" makes Lua receive param
		// "1".
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", name);
		String result = MelleRel.invokeString("config", "getValue", param);
		final String finalResult = TextUtils.isEmpty(result) ? defaultValue : result;

		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getPlatformConfigByName", finalResult));
			}
		});
		
	}
	
	/*****************************获取悬浮*******************************/
		
		public static void openFloatWindow(int X, int Y){

				}
		
		//关闭浮钮
		public static void closeFloatWindow(){

				}	
		
	/*****************************退出游戏*******************************/
	
	public static void onExit() {
		// The exit dialog's result comes back through exitOver, and the game closes only when the
		// user confirms.
		Log.d("[mellerel]", " exitSdk >>>> ");
		
		MelleRel.invoke("platform", "exit", null);
		
	}
	
	public static void exitGame() {
		// The activity is finished first and then System.exit(0) ends the whole process.
		_melleRelManager._activity.finish();
		System.exit(0);
	}
	
	        /*****************************获取采集数据*******************************/
	
	public static void getCollectingData() {
		
		// The SDK string is fetched synchronously and only the Lua callback is posted to the GL
		// thread.
		final String finalResult = MelleRel.invokeString("tools", "getCollectionData", null);
		
		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getCollectingData", finalResult));
			}
		});
	
	}
		
	
	/*****************************充值*******************************/
	
	public static void pay(final int price,final String itemId,final String itemName,final String pointRate,final String pointName,final String param,final int priLevel) {

		// price is sent as a decimal string. productDesc and orderTitle repeat itemName, and
		// payExtra is the fixed string 1.
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//此处调用渠道对应的支付接口
				Log.e("jepson pay","java支付接口被调用");
					Log.e("pay", "myc = " + itemId);
					Log.e("pay", "myc = " + itemName);
					Log.e("pay", "myc = " + price);
					Log.e("pay", "myc = " + pointRate);
					Log.e("pay", "myc = " + pointName);
					String tempParam = "productId="+itemId;
					Log.e("pay", "myc = " + tempParam);
				
				
				// This map becomes orderMap before the SDK pay call, so the payOrderId and pay
				// callbacks can find it.
				Map<String,String> payParam = new HashMap<String,String>();

				/************ 必填 ************/
				payParam.put("price", String.valueOf(price));//价格,必填。
				payParam.put("productId", itemId);//计费点名字,必填。
				payParam.put("productName", itemName);//商品名，必填。有不同计费点，则为不同的名字
				payParam.put("productDesc", itemName);//商品描述，必填。有不同计费点，则为不同的描述

				/********* 渠道SDK支持，必填 *********/
				payParam.put("pointRate", pointRate);//兑换比例,必填。
				payParam.put("pointName", pointName);//虚拟币名字,必填。
				payParam.put("orderTitle", itemName);//订单标题

				payParam.put("payExtra", "1");//支付扩展

				//保存本次订单参数，在支付成功的回调里处理
			    orderMap = payParam;
				//此处调用渠道对应的支付接口，并将payParam传递进去
				MelleRel.invoke("platform", "pay", payParam);
				
			}
		});
	}


        /*****************************悬浮点击事件是否存在*******************************/
	
	public static boolean hasFloatWindow(){
		return true;
	}
	
        /*****************************论坛*******************************/
	
	public static boolean hasForum(){
		// invokeBool runs synchronously on the caller's thread and its answer is returned straight
		// to Lua.
		return MelleRel.invokeBool("platform", "hasForum", null);
	}
	
        /*****************************客服*******************************/
	
	public static boolean hasCustomerService(){
		return MelleRel.invokeBool("platform", "hasCustomerService", null);
	}

        /*****************************个人中心*******************************/
	
	public static boolean hasPlatformCenter(){
		return MelleRel.invokeBool("platform", "hasUserCenter", null);
	}
	
        /*****************************是否要显示游客的绑定按钮*******************************/
	
	public static boolean isGuest(){
		return true;
	}
	
        /*****************************游客绑定账号*******************************/
	
	public static void upgradeGuest(){
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Opens the SDK account-link view for the given bindType; nothing here reports its result to
	 * Lua.
	 */
	public static void newUpgradeGuest(final String bindType){
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

						//显示视图接口
						Map<String,Object> param = new HashMap<String,Object>();
						param.put("bindType", bindType);
						MelleRel.invoke("platform", "showAccountLink", param);

					}
		});
	}
	
	/**
	 * Code 1 sends new_upgrade_guest_success with the data string. Any other code sends
	 * new_upgrade_guest_failure with msg, calling Lua on the current thread.
	 */
	public void newUpgradeGuestCallBack(String result){
		JSONObject resultObject = JsonUtils.parseObject(result);
		int retCode = resultObject.getIntValue("code");
		final String eventName;
		final String extInfo;
		if(retCode != 1){
			String errMsg = resultObject.getString("msg");
			Log.e("result",  "调用失败了： "+errMsg);
			eventName = "new_upgrade_guest_failure";
			extInfo = errMsg;
		}else{
			String logintokenurl = resultObject.getString("data");
			Log.e("result",  "data： "+logintokenurl);
			eventName = "new_upgrade_guest_success";
			extInfo = logintokenurl;
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg(eventName, extInfo));
	}

    /*****************************获取设备id*******************************/

    public static void getDeviceId() {
		// The id is read synchronously and then posted to Lua on the GL thread as getDeviceId.
		final String  finalResult = MelleRel.invokeString("tools", "getNewDeviceId", null);
		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getDeviceId", finalResult));
			}
		});
	}
	
	 /*****************************获取手机型号*******************************/
	
    public static void getPhoneModel() {
		
		// Build.MODEL is the device model string reported by Android.
		final String finalResult = Build.MODEL;
		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getPhoneModel", finalResult));
			}
		});
    }
    
    /*****************************获取安卓版本号*******************************/
	
    public static void getPhoneSysVersion() {
		
		// Build.VERSION.RELEASE is the user-visible Android version string, such as "13".
		final String finalResult = Build.VERSION.RELEASE;
		_melleRelManager._activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getPhoneSysVersion", finalResult));
			}
		});
	       
    }
  
	/*****************************obb所在位置*******************************/
	
    public static void getObbRootPath(){
   	 // Appends /Android/obb/<package>/ to the external storage root. A root of /storage/emulated/0
   	 // and package a.b give /storage/emulated/0/Android/obb/a.b/, which Lua receives on the
   	 // caller's thread.
   	 File storageRootPath = Environment.getExternalStorageDirectory();
   	 String packageName = _melleRelManager._activity.getPackageName();
   	 final String obbRootPath = storageRootPath.toString() + "/Android/obb/" + packageName + "/";
   	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getObbRootPath", obbRootPath));
    }
	
	  /*****************************包名*******************************/
	
    public static void getPackageName(){
   	 // Sent to Lua directly on the caller's thread rather than posted to the GL thread.
   	 String packageName = _melleRelManager._activity.getPackageName();
   	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getPackageName", packageName));
    }

	/*****************************获取内存手机剩余可用内存 单位为M*******************************/
    public static void getmem_UNUSED(){
   	 
		// availMem is in bytes and is divided by 1024*1024 in long arithmetic before conversion to
		// float. For example, 1,600,000,000 bytes becomes 1525, sent as "1525.0".
		Context context = _melleRelManager._activity;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		//mi.availMem; 当前系统的可用内存
   	 float men = mi.availMem / (1024 * 1024);
   	 final String finalResult = String.valueOf(men);
   	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getmem_UNUSED", finalResult));
    }
    
    /*****************************获取内存手机总共有多少可用内存 单位为M*******************************/
    public static void getmem_TOLAL(){
   	
		// totalDeviceRAM stays 0 if the file cannot be read, and Lua then receives "0.0".
		String filePath = "/proc/meminfo";
		long totalDeviceRAM = 0;

		try
		{        
			FileReader fr = new FileReader(filePath);
			BufferedReader mBufferedReader = new BufferedReader(fr, 8192);
			String firstLine = mBufferedReader.readLine();
			String[] firstLineSplit = firstLine.split("\\s+");
			
			/* Firstline example...
			 * MemTotal:        3597612 kB
			 * firstLineSplit[0] = "MemTotal",
			 * firstLineSplit[1] = "3597612"
			 * firstLineSplit[2] = "kB"   
			 */
			
			for (String pieceOfInfo : firstLineSplit)
			{
				Log.i(firstLine, pieceOfInfo + "\t");
			}
			
			String strRam = firstLineSplit[1];
			totalDeviceRAM = Integer.valueOf(strRam).longValue() * 1024L;
			mBufferedReader.close();
		}
		catch(IOException e)
		{
			 
		}
		float men = totalDeviceRAM / (1024 * 1024);
		final String finalResult = String.valueOf(men);
   	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getmem_TOLAL", finalResult));
    }
    
    /***************************** 版本号*******************************/
    
    public static void getVersionCode(){
    	
    	// On NameNotFoundException Lua receives getVersionCode with an empty param and the method
    	// returns early.
    	Context context = _melleRelManager._activity;
    	PackageManager packageManager = context.getPackageManager();
    	PackageInfo packInfo;
    	final String finalResult;
		try {
			packInfo = packageManager.getPackageInfo(_melleRelManager._activity.getPackageName(),0);
	    	finalResult = "" + packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getVersionCode", ""));
			return;
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("getVersionCode", finalResult));
    }
    
       /*****************************进入个人中心*******************************/
	
	public static void enterPlatformCenter(){
		// Opens the user center only if the SDK reports one exists; otherwise nothing happens and
		// Lua is not told.
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				boolean hasUserCenter = MelleRel.invokeBool("platform", "hasUserCenter", null);
                if(hasUserCenter){
                	//个人中心接口，需先判断是否存在
                	MelleRel.invoke("platform", "openUserCenter", null);
                	
                }
			}
		});
	}
	
		  /*****************************进入客服*******************************/
	
	public static void enterCustomerService(){
		// Same guard pattern as enterPlatformCenter, applied to customer service.
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//客服
				boolean hasCustomerService = MelleRel.invokeBool("platform", "hasCustomerService", null);
                if(hasCustomerService){
                	//客服接口，需先判断是否存在
                	MelleRel.invoke("platform", "openCustomerService", null);
                	
                }
			}
		});
	}
	
			  /*****************************进入论坛*******************************/
	
	public static void openForum(){
		// Same guard pattern again, this time for the forum.
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//论坛
				boolean hasForum = MelleRel.invokeBool("platform", "hasForum", null);
                if(hasForum){
                	//论坛接口，需先判断是否存在
                	MelleRel.invoke("platform", "openForum", null);
                	
                }
			}
		});		
	}
	
	/**   是否实名认证   */
	
	public static void isCheckReal() {

		// The answer arrives in onIsCheckReal, which sends hasCheckReal or notCheckReal to Lua.
		_melleRelManager._activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 实名认证接口
				
				MelleRel.invoke("platform", "checkReal", null);
			}
		});

	}

	
	
	//实名认证
	public static void checkReal(final String name,final String IDCard) {
		
		Log.i("jepson", "name = "+name);
		Log.i("jepson", "IDCard = "+IDCard);

		// Sends the name and card number with the fixed idType 1. The outcome arrives in
		// onAuthentication.
		_melleRelManager._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("jepson", "QQQQQQQQQQ ");
				//实名认证接口
				Map<String, String> param = new HashMap<String, String>();
				param.put("card", IDCard);			 
				param.put("idType", "1");
				param.put("realName", name);
				
				MelleRel.invoke("platform", "authentication", param);
			}
		});
	}


	//------------社区---------------
	
	//初始化
	public static void YZPInit(String langType){
		
		// After SDK init the view listener is registered too, so visibility changes reach Lua
		// through onYZPStateChanged.
		Map<String, Object> HCParam = new HashMap<String, Object>();
		HCParam.put("language", langType);
		MelleRel.invoke("social", "YZPInit", HCParam);
		
		YZPStateListener();
	}
	
	//登录
	public static void YZPLogin(String avatar_identity){
		
		// Adds the osdk_tickets saved by loginOver to a fresh formatGameData map, so a successful
		// platform login should come first. The result returns through onYZPLoginOver.
		Map<String, String> HCParam = formatGameData(_melleRelManager.mGameData);
		HCParam.put("osdk_ticket", osdk_tickets);
		HCParam.put("avatar_identity", avatar_identity);
		
		MelleRel.invoke("social", "YZPLogin", HCParam);
	}
	
	//游客实名
	public static void showGuestRealNameView(){
		// Opens the guest real-name view with isClosed set to the fixed string 2.
		Map<String, String> Param = new HashMap<String, String>();
		Param.put("isClosed", "2");
		MelleRel.invoke("platform", "showGuestRealNameView", Param);
	}
	
	//是否可以开启YZ浮标
	private static boolean YZPAvaliable(){
		return MelleRel.invokeBool("social", "YZPAvaliable", null);
	}
	
	//开启YZ浮标
	private static void YZPShow(){
		MelleRel.invoke("social", "YZPShow", null);
	}
	
	//删除YZ
	private static void YZPClose(){
		MelleRel.invoke("social", "YZPClose", null);
	}
	
	//退出登录
	private static void YZPLogout(){
		MelleRel.invoke("social", "YZPLogout", null);
	}
	
	/**YZP浮标状态监听*/
	private static void YZPStateListener(){
		// Called by YZPInit. The SDK reports view state under YZPSetViewAppearListener, which the
		// listener routes to onYZPStateChanged.
		MelleRel.invoke("social", "YZPSetViewAppearListener", null);
	}
		
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * Builds the envelope that every Lua callback carries, a JSON object with event and param
	 * keys. For example ("getPhoneModel","X1") gives {"event":"getPhoneModel","param":"X1"}, and a
	 * JSONException gives "".
	 */
	public String getFuncMsg(String funcMsg,String msg){
    	try{  
  	        
            JSONObject tempObject;  
  	        tempObject = new JSONObject();  
  	        tempObject.put("event",funcMsg);
            tempObject.put("param",msg);
  	        return tempObject.toString();  
  	      
  	    }catch (JSONException e) {  
  	        e.printStackTrace();
  	        return "";
  		}
    }
	
	
	/**
	 * Returns a new map on each call, so callers such as openH5Views and YZPLogin can add keys
	 * safely. vip_grade and balance are fixed "0", friendlist is "[]", isNewPlayer is "true", and
	 * opSid and roleCreateTime fall back to "" when unset.
	 */
	static Map<String, String> formatGameData(GameData data){
		
		String _roleId = data.getRoleId();
		String _roleName = data.getRoleName();
		String _roleLevel = data.getRoleLevel();
		String _viplevel = "0";
		String _serverId = data.getServerId();
		String _serverName = data.getServerName();
		String _roleBalance = "0";
		String _opSid = data.getData("opSid", "");
		String _roleCreateTime = data.getData("roleCreateTime", "");
    	
    	Map<String,String> gameData = new HashMap<String,String>();
    	gameData.put("role_id", _roleId);//用户的id 必传
        gameData.put("role_name", _roleName);//角色名字 必传
        gameData.put("level", _roleLevel);//角色等级 必传
        gameData.put("vip_grade", _viplevel);//vip等级
        gameData.put("server_id", _serverId);//角色服务器id
        gameData.put("server_name", _serverName);//角色服务器名字,必传
        gameData.put("opSid", _opSid);//运营商的服务器id,必传
        gameData.put("roleCreateTime", _roleCreateTime);//创建角色时间戳
        gameData.put("professionid", "");//角色职业id
        gameData.put("profession", "");//角色职业名
        gameData.put("gender", "");//角色性别,男/女
        gameData.put("power", roleAbility);//角色战力
        gameData.put("balance", _roleBalance);//角色的金币
        gameData.put("partyid", guildID);//角色帮派id
        gameData.put("partyname", guildName);//角色帮派名字
        gameData.put("partyroleid", "");//角色在帮派的职位
        gameData.put("partyrolename", "");//角色在帮派的职位名字
        gameData.put("friendlist", "[]");//好友列表，json数组,没有好友则上传[]
        gameData.put("isNewPlayer", "true");//是否是新手
    	
    	return gameData;
    }

	/**     刘海屏检测  */ 
	
	public static void hasLiuHai(){
		   //---华为---
	       boolean huawei = hasNotchAtHuawei(_melleRelManager._activity);
		   //---VIVO---
	       boolean vivoHaiping = hasNotchAtVivo(_melleRelManager._activity);
	       
	       //---OPPO---
	       boolean oppoHaiping = hasNotchAtOPPO(_melleRelManager._activity);
	      
	       //---小米---
	       boolean xiaomiHaiping = hasNotchAtMi(_melleRelManager._activity);
	       
	        // All four vendor checks run before this point. Lua receives "1" if any reports a
	        // notch and "0" otherwise.
	        String p = "0";
	        if(oppoHaiping || vivoHaiping ||huawei||xiaomiHaiping)
	        {
	        	p = "1";
	        }
	        final String finalResult = p;
		    _melleRelManager._activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MelleRelManager.lua_CallBack,_melleRelManager.getFuncMsg("hasLiuHai", finalResult));
				}
			});
	}
    /**
     * vivo 刘海屏检测
     */
    public static boolean hasNotchAtVivo(Context context) {
        // Looks up the vendor FtFeature class by reflection and calls its static isFeatureSupport
        // with VIVO_NOTCH. Any failure is logged, and the return in finally yields false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }
    /**
     * OPPO 刘海屏检测
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Decided by whether the package manager lists this vendor system feature name; no
        // reflection is involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
    /**
     * 华为 刘海屏检测
     */
    public static boolean hasNotchAtHuawei(Context context) {
        // Calls the static hasNotchInScreen on the vendor utility class by reflection. If the
        // class or method is missing, or the call throws, it logs and returns false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) method.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }
    /**
     * 小米 刘海屏检测，始终视为无刘海
     */
    public static boolean hasNotchAtMi(Context context) {
    	  return false;
    }
}
