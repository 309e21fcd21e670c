/*
 * Functions that the stats module exposes by name: StatsModule.callFunction dispatches into this
 * singleton with the caller's params map. report and reportCustomData both need non-empty
 * "event_id" and "event_label" and read the optional "desc", "stack" and "extra". They log any
 * other key and pass the collected values to AnalysisSDK. reportCustomData also needs a non-empty
 * "yz_game_id" from ConfigHandler and flattens "extra" into a string map. The open flag, changed
 * through open, gates both report methods but not getDeviceInfo.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据统计模块对外提供的接口类
 * 
 */
public class StatsExternal
{
    // 是否开启上报
    private boolean open = true;
    
    /**
     * 单例
     */
    public static StatsExternal getInstance()
    {
        return InstanceImpl.mInstance;
    }
    
    /**
     * 设置是否开启
     */
    public void open(boolean open)
    {
        BCoreLog.d("open: " + open);
        // The flag lives only on this singleton, so it starts as true again in each new process.
        this.open = open;
    }
    
    /**
     * 获取设备信息
     */
    public String getDeviceInfo(Map<String, Object> params)
    {
        return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
    }
    
    /**
     * 上报事件
     */
    public void report(Map<String, Object> params)
    {
        BCoreLog.d("report");
        
        // Checked before params is touched, so a closed reporter drops the event without logging
        // params.
        if (!open)
        {
            BCoreLog.w("report closed");
            return;
        }
        
        BCoreLog.v("" + params);
        
        // 必填参数
        String eventId = StringUtil.toString(params.get("event_id"));
        String eventLabel = StringUtil.toString(params.get("event_label"));
        
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        
        // An empty id or label ends the report with a warning, and nothing is sent.
        if (TextUtils.isEmpty(eventId))
        {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }
        
        if (TextUtils.isEmpty(eventLabel))
        {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        }
        
        // 以下参数可为空
        String desc = "";
        String stack = "";
        String extra = "";
        if (params != null)
        {
            // Map keys are unique, so each optional field is set at most once. Keys other than the
            // five known ones are only logged.
            for (Map.Entry<String, Object> entry : params.entrySet())
            {
                String key = entry.getKey();
                
                // 已经处理过了，不需要再次处理
                if ("event_id".equals(key) || "event_label".equals(key))
                {
                    continue;
                }
                
                if ("desc".equals(key))
                {
                    desc = StringUtil.toString(entry.getValue());
                }
                else if ("stack".equals(key))
                {
                    stack = StringUtil.toString(entry.getValue());
                }
                else if ("extra".equals(key))
                {
                    extra = StringUtil.toString(entry.getValue());
                }
                else
                {
                    BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                }
            }
        }
        
        BCoreLog.v("data: " + desc + ", " + stack + ", " + extra);
        
        // Optional fields that were not given are sent as empty strings. For example,
        // {event_id:"login", event_label:"ok", foo:1} sends "login", "ok", "", "", "" and logs foo
        // as an invalid key.
        AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, extra);
        
        BCoreLog.d("report end");
    }
    
    /**
     * 上报自定义数据
     */
    public void reportCustomData(Map<String, Object> params)
    {
        BCoreLog.d("reportCustomData");
        
        // Same gate as report: a closed reporter returns before any parameter is read.
        if (!open)
        {
            BCoreLog.w("report closed");
            return;
        }
        
        BCoreLog.v("" + params);
        
        // 必填参数
        String eventId = StringUtil.toString(params.get("event_id"));
        String eventLabel = StringUtil.toString(params.get("event_label"));
        
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);
        // 必填参数
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        // The game id is checked before the event fields. With no "yz_game_id" in config, every
        // custom report is dropped.
        if (TextUtils.isEmpty(gameId))
        {
            BCoreLog.w("reportCustomData gameId is empty, please check");
            return;
        }
        
        if (TextUtils.isEmpty(eventId))
        {
            BCoreLog.w("reportCustomData eventId is empty, please check");
            return;
        }
        
        if (TextUtils.isEmpty(eventLabel))
        {
            BCoreLog.w("reportCustomData eventLabel is empty, please check");
            return;
        }
        
        // 以下参数可为空
        String desc = "";
        String stack = "";
        // Starts empty and ends up holding the flattened "extra" entries plus game_id.
        Map<String, String> extra = new HashMap<String, String>();
        if (params != null)
        {
            for (Map.Entry<String, Object> entry : params.entrySet())
            {
                String key = entry.getKey();
                
                // 已经处理过了，不需要再次处理
                if ("event_id".equals(key) || "event_label".equals(key))
                {
                    continue;
                }
                
                if ("desc".equals(key))
                {
                    desc = StringUtil.toString(entry.getValue());
                }
                else if ("stack".equals(key))
                {
                    stack = StringUtil.toString(entry.getValue());
                }
                else if ("extra".equals(key))
                {
                    try
                    {
                        // "extra" must be an org.json JSONObject or a Map. Any other type fails
                        // this cast and leaves the map with game_id alone.
                        Object data = entry.getValue();
                        JSONObject jsonObject = data instanceof Map ? new JSONObject((Map<?, ?>)data) : (JSONObject)data;
                        BCoreLog.d("extra json: " + jsonObject);
                        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();)
                        {
                            String strKey = String.valueOf(iterator.next());
                            BCoreLog.d("key: " + strKey);
                            // optString turns each value into a string. The number 3 becomes "3",
                            // and a nested object becomes its JSON text.
                            String value = jsonObject.optString(strKey);
                            BCoreLog.d("value: " + value);
                            extra.put(strKey, value);
                        }
                    }
                    catch (Exception e)
                    {
                        // Entries copied before the failure stay in extra, and the report is still
                        // sent.
                        BCoreLog.d("extra can't cast to map:" + e.getMessage());
                    }
                }
                else
                {
                    BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                }
            }
        }
        
        // Added after copying, so it replaces any "game_id" key inside extra, and is sent when
        // "extra" is absent too.
        extra.put("game_id", gameId);
        
        if (extra == null)
        {
            BCoreLog.d("extra is null");
            return;
        }
        
        // For example, yz_game_id "g1" with extra {"lvl":3} sends a map holding lvl "3" and
        // game_id "g1".
        AnalysisSDK.getInstance().reportCustomData(StatsModule.getInstance().getActivity(), eventId, eventLabel, desc, stack,
            extra);
        
        BCoreLog.d("report end");
    }
    
    /**
     * 内部类单例实现
     */
    private static class InstanceImpl
    {
        private final static StatsExternal mInstance = new StatsExternal();
    }
    
    // 私有构造函数
    private StatsExternal()
    {
    }
}
