/*
 * A string map of role and server values; the named setters and getters are fixed-key wrappers
 * over setData and getData, and each named getter returns "" for an absent, null or empty value.
 */
package com.mellerel.framework.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前角色和区服的数据。键与游戏 formatGameData 给出的键相同（role_id、level、server_id……），
 * 所以框架可以把角色事件的参数原样放进来。
 */
public class GameData {
    private final Map<String, String> mData = new HashMap<String, String>();

    public void setData(String key, String value) {
        // Overwrites any earlier value; a null value is stored but reads back as the default.
        mData.put(key, value);
    }

    /**
     * 没有该项或该项为空时返回 defaultValue
     */
    public String getData(String key, String defaultValue) {
        String value = mData.get(key);
        // E.g. after setData("level", ""), getData("level", "1") returns "1", not "".
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public void setServerId(String value) {
        setData("server_id", value);
    }

    public void setServerName(String value) {
        setData("server_name", value);
    }

    public void setAccountId(String value) {
        setData("account_id", value);
    }

    public void setRoleName(String value) {
        setData("role_name", value);
    }

    /**
     * Uses the key "level", so a role event param named level and this setter share one entry.
     */
    public void setRoleLevel(String value) {
        setData("level", value);
    }

    public void setRoleId(String value) {
        setData("role_id", value);
    }

    public void setLoginData(String value) {
        setData("login_data", value);
    }

    public void setOsdkUserId(String value) {
        setData("osdk_user_id", value);
    }

    public String getServerId() {
        return getData("server_id", "");
    }

    public String getServerName() {
        return getData("server_name", "");
    }

    public String getRoleName() {
        return getData("role_name", "");
    }

    public String getRoleLevel() {
        return getData("level", "");
    }

    public String getRoleId() {
        return getData("role_id", "");
    }

    public String getOsdkUserId() {
        return getData("osdk_user_id", "");
    }
}
