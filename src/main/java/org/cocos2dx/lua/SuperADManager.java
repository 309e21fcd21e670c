/*
 * Sends advertising tracking events to MelleRel, one invoke("advert", "track", map) per event
 * method. Some events carry only an event_id, and some add an event_value. Others, through
 * getEventInfo, add the current role's user, server, level, id and name, read from
 * MelleRelManager.getGameData() at the moment of the call. init stores the activity and fires
 * ad_open at once, and payEvent extends the getEventInfo map with order fields.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.mellerel.openapi.MelleRel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers that send advertising tracking events through MelleRel.invoke("advert", "track",
 * map). Each event is a string map keyed by "event_id".
 */
public class SuperADManager {
    private static Activity _activity;
    private static int lua_CallBack;
    private static int GAME_ID = 285;
    private static String SDK_VERSION = "1.1.0";//SuperADSDK 版本

    /**
     * Each call to init sends one more ad_open event.
     */
    public static void init(Activity activity) {
        _activity = activity;
        ad_open();
    }

    /**
     * Reads the role fields from MelleRelManager.getGameData() at the moment of the call, so the
     * event carries whatever role is current then. roleType and roleCareer are always "-1". It
     * returns a new mutable HashMap so callers can add keys, as payEvent does.
     */
    public static Map<String, String> getEventInfo(String str_eventid) {
        // getGameData() is called once per field, so all five values come from whatever game data
        // object is current at each call.
        String iosdkuserid = MelleRelManager.getGameData().getOsdkUserId();  //OSDK ID
        String iroleLevel = MelleRelManager.getGameData().getRoleLevel();  //玩家等级
        String iServer = MelleRelManager.getGameData().getServerId();
        String iRole = MelleRelManager.getGameData().getRoleId();
        String str_name = MelleRelManager.getGameData().getRoleName();
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", str_eventid);
        map.put("osdk_user_id", iosdkuserid);
        map.put("serverId", iServer);
        map.put("level", iroleLevel);
        map.put("roleId", iRole);
        map.put("roleName", str_name);
        map.put("roleType", "-1");
        map.put("roleCareer", "-1");
        return map;
    }

    public static void registerEvent() //注册事件
    {
        Log.d("a", " msg ==  registerEvent");
        // The map carries the full role fields from getEventInfo.
        Map<String, String> map = getEventInfo("ad_register");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_open() //广告开启事件
    {
        Log.d("a", " msg ==  ad_open");
        // Only event_id is sent, so this event does not depend on role data being set.
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", "ad_open");
        MelleRel.invoke("advert", "track", map);
    }

    public static void loginEvent(String str_id, String str_name, int i_level, String str_3) //登陆|激活事件
    {
        Log.d("a", " msg ==  loginEvent");
        // Only getEventInfo data is sent; the four arguments are not added to the map.
        Map<String, String> map = getEventInfo("ad_login");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_levelup(int level) //升级事件
    {
        Log.d("a", " msg ==  ad_levelup");
        // The level argument is not sent; the level in the map comes from the game data.
        Map<String, String> map = getEventInfo("ad_levelup");
        MelleRel.invoke("advert", "track", map);
    }


    public static void ad_createrole() {
        Log.d("a", " msg ==  ad_createrole");
        Map<String, String> map = getEventInfo("ad_createrole");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_effectivelevel(String level) //有效等级
    {
        Log.d("a", " msg ==  ad_effectivelevel");
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", "ad_effectivelevel");
        // String concatenation turns a null level into the text "null".
        map.put("event_value", "" + level);  //玩家等级
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_2retention() //次晚次日次留
    {
        // The retention, HardCore and SharePlay events all send a map with event_id alone.
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_2retention");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_4retention()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_4retention");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_7retention() //次晚次日7留
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_7retention");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_30retention() //次晚次日30留
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_30retention");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_60retention() //次晚次日60留
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_60retention");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_90retention() //次晚次日90留
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", "ad_90retention");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_HardCore() //深度游戏
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_HardCore");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_SharePlay()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_SharePlay");
        MelleRel.invoke("advert", "track", map);
    }


    public static void ad_firstpay() //首充事件
    {
        // Carries the role fields only; no amount or order data is added.
        Map<String, String> map = getEventInfo("ad_firstpay");
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_onlevel6() //6级事件
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", "ad_onlevel6");
        // The value is the role level at the moment of the call, not the 6 in the name: called
        // when the level is "7", it sends "7".
        map.put("event_value", "" + MelleRelManager.getGameData().getRoleLevel());
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_onlevel11() //11级事件
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", "ad_onlevel11");
        // Same pattern as ad_onlevel6, sending the current level under the ad_onlevel11 id.
        map.put("event_value", "" + MelleRelManager.getGameData().getRoleLevel());
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_onlevel15() //15级事件
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_id", "ad_onlevel15");
        // Same pattern, sending the current level under the ad_onlevel15 id.
        map.put("event_value", "" + MelleRelManager.getGameData().getRoleLevel());
        MelleRel.invoke("advert", "track", map);
    }

    public static void ad_onlevel20() //20级事件
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_id", "ad_onlevel20");
        // Same pattern, sending the current level under the ad_onlevel20 id.
        map.put("event_value", "" + MelleRelManager.getGameData().getRoleLevel());
        MelleRel.invoke("advert", "track", map);
    }

    public static void payEvent(Map<String, String> planMap) //支付事件
    {
        // A null planMap sends nothing; a missing key puts a null value, which HashMap accepts.
        if (null != planMap) {
            Map<String, String> map = getEventInfo("ad_pay");
            map.put("orderId ", planMap.get("orderId"));
            // The amount is taken from the plan's "price" entry.
            map.put("amount", planMap.get("price"));
            map.put("productId ", planMap.get("productId"));
            map.put("productName ", planMap.get("productName"));
            // way, currency, type and discount are fixed at "1", "RMB", "1" and "0.1" for every
            // payment, whatever planMap holds.
            map.put("way", "1");
            map.put("currency", "RMB");  //币种
            map.put("type", "1");     //订单类型
            map.put("discount", "0.1");   //折扣
            MelleRel.invoke("advert", "track", map);
        }
    }

    public static void customEvent(String str_event, String str_value) {
        // Only these three event names are forwarded with str_value; any other name sends nothing.
        // str_event must not be null, since equals is called on it.
        if (str_event.equals("ad_clickrecharge"))//点击充值
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("event_id", "ad_clickrecharge");
            map.put("event_value", str_value);
            MelleRel.invoke("advert", "track", map);
        } else if (str_event.equals("ad_openstore"))//打开商城
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("event_id", "ad_openstore");
            map.put("event_value", str_value);
            MelleRel.invoke("advert", "track", map);
        } else if (str_event.equals("ad_spendcrystal"))//钻石消耗
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("event_id", "ad_spendcrystal");
            map.put("event_value", str_value);
            MelleRel.invoke("advert", "track", map);
        }
    }

    public static void exitEvent(){
        Log.d("a", " msg ==  exitEvent");
        // The exit event carries the full role fields.
        Map<String, String> map = getEventInfo("ad_exit");
        MelleRel.invoke("advert", "track", map);
    }

}
