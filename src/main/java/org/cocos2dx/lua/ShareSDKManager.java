/*
 * Static sharing facade called from Lua. setActivity must run before showShare, which opens the
 * OnekeyShare share screen on that activity. The recording methods have empty bodies, so
 * isRecording reports the initial false, getRecPath returns the Cocos2dx writable folder and
 * uploadRec returns an empty string. The two private helpers build JSON event strings.
 */
package org.cocos2dx.lua;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 分享接口实现
 */
public class ShareSDKManager {
    static int s_callback = 0;
    private static Cocos2dxActivity _activity;
    private static boolean _isRecording = false;

    public static final void setCallback(final int callback) {
        s_callback = callback;
    }
    public static final void setActivity(Cocos2dxActivity activity) {
        _activity = activity;
        println("sharesdk init");
    }
    public static final void startRec() {
    }
    public static final boolean isRecording() {
        return _isRecording;
    }
    public static final void stopRec() {
    }
    public static final void pauseRec() {
    }
    public static final void resumeRec() {
    }

    public static final String getRecPath() {
        return Cocos2dxHelper.getCocos2dxWritablePath();
    }

    public static final String uploadRec(String title, String desc, String tag) {
        return "";
    }

    public static final void println(String message) {
        System.out.println(message);
    }

    public static final String showShare(final String img,
                                         final String title, final String url, final String text,
                                         final String comment, final String site, final String siteUrl) {
        OnekeyShare oks=new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("测试使用ShareSDK分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("测试分享内容");
        // url是分享的链接
        oks.setUrl("http://sharesdk.cn");
        // comment是对这条分享的评论
        oks.setComment("测试品论文本");

// 启动分享GUI
        oks.show(_activity);
        // The share screen opens without waiting for the user; "0" is returned right after show.
        return "0";
    }


    /**
     * Puts args in as a string, for example ("share", "ok") gives {"event":"share","args":"ok"};
     * null args omits the key, and a JSON failure gives "".
     */
    private static String getJson2(String name, String args) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("event", name);
            if (args != null) ret.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return ret.toString();
    }

    /**
     * Same shape as getJson2, but args is nested as a JSON object rather than a string.
     */
    private static String getJson(String name, JSONObject args) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("event", name);
            if (args != null) ret.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return ret.toString();
    }
}
