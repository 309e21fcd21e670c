/*
 * Builds JSON result payloads holding code, msg and, when given, data. It sends them to the module
 * listener of the SocialModule singleton, under module name "social" and the caller's function
 * name. The listener is fetched from the singleton on every call, so a callback made before one is
 * set is logged and dropped. Each normal overload returns true only when a listener was found and
 * called. If data is null, or convert yields an empty string, the call falls back to the
 * code-and-msg form.
 */
package com.elvano.bcore.module.social;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;

import org.json.JSONException;

/**
 * 社交功能结果回调类
 * 
 */
public class SocialCallback
{
    // 模块名称
    private static final String MODULE_NAME = "social";
    
    // 结果回调json key
    private static final String DATA = "data";
    
    // 错误码回调json key
    private static final String CODE = "code";
    
    // 错误信息回调json key
    private static final String MSG = "msg";
    
    /**
     * Only static helpers; no instances are made.
     */
    private SocialCallback()
    {
        
    }
    
    /**
     * The payload holds only the code and msg keys. For example, code 0 with msg "ok" sends a
     * fastjson object with code 0 and msg "ok".
     */
    public static boolean normal(String funcName, int code, String msg)
    {
        BCoreLog.d("callExtraResult");
        BCoreLog.v("ret=" + code + ", funcName=" + funcName + ", msg=" + msg);
        boolean result = false;
        
        // json字符串
        JSONObject json = new JSONObject();
        json.put(CODE, code);
        json.put(MSG, msg);
        
        // 发送消息
        OnModuleListener moduleListener = SocialModule.getInstance().getModuleListener();
        if (moduleListener == null)
        {
            BCoreLog.w("SocialModule funcName=" + funcName + " callback failed, ModuleListener is null");
        }
        else
        {
            result = true;
            moduleListener.onModule(MODULE_NAME, funcName, json.toJSONString());
        }
        
        return result;
    }
    
    /**
     * Delegates to the three-argument overload when data is null, so both overloads agree on the
     * return value in that case.
     */
    public static boolean normal(String funcName, int code, String msg, Object data)
    {
        BCoreLog.d("callExtraResult");
        BCoreLog.v("ret=" + code + ", funcName=" + funcName + ", msg=" + msg + ", data=" + data);
        
        // 如果data为null，则调用不带data的重载函数
        if (data == null)
        {
            return normal(funcName, code, msg);
        }
        
        // 转成json字符串
        String des = convert(code, msg, data);
        
        // 转换原始数据失败，则直接回传msg数据
        if (TextUtils.isEmpty(des))
        {
            // Falls back to the payload with only code and msg, so a result without data is still
            // sent when a listener exists, and its result is returned.
            return normal(funcName, code, msg);
        }
        else
        {
            // The listener is read only after conversion succeeds. When it is missing, the built
            // payload is dropped and false is returned.
            OnModuleListener moduleListener = SocialModule.getInstance().getModuleListener();
            if (moduleListener == null)
            {
                BCoreLog.w("SocialModule funcName=" + funcName + " callback failed, ModuleListener is null");
                return false;
            }
            moduleListener.onModule(MODULE_NAME, funcName, des);
        }
        
        return true;
    }
    
    /**
     * The JSON library is chosen by the type of data. A fastjson JSONObject or JSONArray is nested
     * as a structured value by fastjson. Any other value goes into an org.json object, where a
     * JSONException leaves des null so the caller falls back. For example, a fastjson array [1,2]
     * with code 0 gives an object whose data key holds that array.
     */
    private static String convert(int code, String msg, Object data)
    {
        String des = null;
        
        // 优先使用自定义JSONObject类
        if (data instanceof JSONObject || data instanceof JSONArray)
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CODE, code);
            jsonObject.put(MSG, msg);
            if (data != null)
            {
                jsonObject.put(DATA, data);
            }
            des = jsonObject.toJSONString();
        }
        // 使用自带JSONObject类
        else
        {
            // Maps, strings, numbers and other non-fastjson data are handled by org.json's put.
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try
            {
                jsonObject.put(CODE, code);
                jsonObject.put(MSG, msg);
                if (data != null)
                {
                    jsonObject.put(DATA, data);
                }
                des = jsonObject.toString();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        return des;
    }
}
