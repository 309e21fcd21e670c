/*
 * Singleton module "h5sdk" that opens a web page for the game and relays calls between page and
 * game. openH5View builds the page address and starts H5SDKWebActivity from the stored activity.
 * callH5APIForOderID reaches the open page through the static H5SDKWebActivity.current. The
 * activity calls callBack to report page events to the game through the listener set by init.
 * callFunction always returns null.
 */
package com.elvano.h5sdklib;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.StringUtil;
import com.elvano.h5sdklib.utils.H5SDKLog;
import com.elvano.h5sdklib.utils.JSCache;

import java.util.Map;

/**
 * H5SDK 功能模块（"h5sdk"）：openH5View 在 H5SDKWebActivity 中打开 h5url，callH5APIForOderID 把订单号交给
 * 页面的 getOrderIdSuccess。页面的支付、通用调用和页面关闭经模块监听回给游戏：
 * callNativeAPIForPay、callNativeAPIForCommon、H5ViewDidClose，结果为 {"code":1,"msg":"","data":...}。
 */
public class H5SDKModule extends BCoreModule {

    private H5SDKModule() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation makes that happen once across threads.
     */
    private static class InstanceImpl {
        private static final H5SDKModule mInstance = new H5SDKModule();
    }

    public static H5SDKModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public Object callFunction(String functionName, Map<String, Object> params) {
        if ("openH5View".equals(functionName)) {
            openH5View(params);
        } else if ("callH5APIForOderID".equals(functionName)) {
            // A missing orderId becomes an empty string rather than null.
            callH5APIForOderID(StringUtil.toString(params.get("orderId")));
        } else {
            H5SDKLog.d("H5SDKModule:callFunction|没有这个功能：" + functionName);
        }
        return null;
    }

    /**
     * 除 h5url 和分享用的 mobAppKey、mobAppSecret 外，参数（ticket、opid、extend 和角色信息）都加在地址的查询串上交给页面
     */
    private void openH5View(Map<String, Object> params) {
        String h5url = StringUtil.toString(params.get("h5url"));
        if (TextUtils.isEmpty(h5url) || mActivity == null) {
            H5SDKLog.d("H5SDKModule:openH5View|没有 h5url 或未初始化");
            return;
        }
        Uri.Builder url = Uri.parse(h5url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every key starting with "mobApp" is skipped, not only the two named. Values pass
            // through StringUtil.toString, so null becomes an empty parameter, and
            // appendQueryParameter encodes each one.
            if (!"h5url".equals(entry.getKey()) && !entry.getKey().startsWith("mobApp")) {
                url.appendQueryParameter(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
        Intent intent = new Intent(mActivity, H5SDKWebActivity.class);
        intent.putExtra(H5SDKWebActivity.EXTRA_URL, url.build().toString());
        mActivity.startActivity(intent);
    }

    private void callH5APIForOderID(String orderId) {
        H5SDKWebActivity page = H5SDKWebActivity.current;
        if (page == null) {
            H5SDKLog.d("H5SDKModule:callH5APIForOderID|没有打开的 H5 页面，订单号 " + orderId + " 未交给页面");
            return;
        }
        // callJs posts to the UI thread, so this may run on any thread.
        page.callJs(JSCache.getCallBackUrl(JSCache.GET_ORDER_ID_SUCCESS, orderId));
    }

    /**
     * 把页面的调用回给游戏
     */
    void callBack(String funcName, String data) {
        OnModuleListener listener = getModuleListener();
        if (listener == null) {
            H5SDKLog.d("H5SDKModule:callBack|未初始化，" + funcName + " 没有交给游戏");
            return;
        }
        // data is stored as a plain string, so a JSON argument from the page arrives as an escaped
        // string inside result, not as a nested object.
        JSONObject result = new JSONObject();
        result.put("code", 1);
        result.put("msg", "");
        result.put("data", data);
        listener.onModule(getModuleName(), funcName, result.toString());
    }

    @Override
    public String getModuleName() {
        return "h5sdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
