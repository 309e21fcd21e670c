/*
 * Base class each channel plugin extends: five abstract methods (init, loginMode2, logout, pay,
 * exit) must be supplied, and the other hooks do nothing unless overridden. MelleRelManager passes
 * its shared GameData to most hooks, and it has already copied the role event params into it
 * before onEnterGame, onCreatRole and onLevelUp run. Besides getLogoutType returning 0, only the
 * two real-name methods do anything here.
 */
package com.elvano.su.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.framework.data.GameData;

import java.util.Map;

/**
 * 渠道插件基类。框架按配置的类名创建插件：MelleRel.init 时 init，platform 的 login、logout、pay、exit、
 * enterGame、createRole、levelUp 调用对应方法，Activity 生命周期调用 on*Game 等；
 * 其他 platform 功能调用插件的同名公开方法（没有时只记日志，回答 null）。结果经 CallBackListenerManager 回给游戏。
 */
public abstract class BasePlugin {

    public abstract void init(Activity activity);

    public void checkVersion() {
    }

    public abstract void loginMode2(GameData gameData);

    public int getLogoutType() {
        return 0;
    }

    public abstract void logout(GameData gameData);

    /**
     * amount 为游戏给的价格，customData 为游戏的支付扩展（payExtra）
     */
    public abstract void pay(int amount, String productId, String productName, String productDesc,
                             String pointRate, String pointName, String orderTitle, String customData,
                             int channelId, GameData gameData);

    public abstract void exit(GameData gameData);

    public void setActivity(Activity activity) {
    }

    public void onEnterGame(GameData gameData) {
    }

    public void onCreatRole(GameData gameData) {
    }

    public void onLevelUp(GameData gameData) {
    }

    public void onStartGame(GameData gameData) {
    }

    public void onPauseGame(GameData gameData) {
    }

    public void onResumeGame(GameData gameData) {
    }

    public void onStopGame(GameData gameData) {
    }

    public void onRestartGame() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 玩家确认退出游戏时
     */
    public void onExitGame(GameData gameData) {
    }

    /**
     * platform/checkReal：当前用户在发行服务器上的实名记录
     */
    public void checkReal(Map<String, Object> params) {
        // The method name is reused as funcName, so the request goes to /realname/checkReal and
        // the answer arrives as platform/checkReal.
        PluginTools.realName("checkReal", params);
    }

    /**
     * platform/authentication：向发行服务器提交实名信息（realName、card、idType）
     */
    public void authentication(Map<String, Object> params) {
        // Subclasses can override either method; by default params are posted with the stored
        // osdk_user_id added, and the reply comes back as platform/authentication.
        PluginTools.realName("authentication", params);
    }
}
