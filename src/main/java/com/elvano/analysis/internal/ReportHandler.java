/*
 * start must run once before report does anything. start keeps the context, then at once sends
 * whatever earlier runs left stored. Each later report, including those from DataHandler.save,
 * queues one more run on the same worker.
 */
package com.elvano.analysis.internal;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisLog;
import com.elvano.android.framework.JsonUtils;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreUrls;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件上报：在一个后台线程里把已存的事件 POST 到发行服务器的统计接口（urls.publisher + "/stats"，
 * 参数 device_id 和 events），服务器在 data.taken 里给出收下的 id，这些从存储里删掉，其余下次再发。
 */
public class ReportHandler
{
    private static final String TAG = "ReportHandler";
    /**
     * One thread runs uploads strictly in turn, so each run loads rows only after the previous run
     * has deleted what was accepted. Back-to-back reports therefore do not resend accepted rows.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private Context mContext;

    private ReportHandler()
    {
    }

    public static ReportHandler getInstance()
    {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl
    {
        private static final ReportHandler mInstance = new ReportHandler();
    }

    /**
     * 开始上报，先发上次留下的事件
     */
    public void start(Context appCtx, boolean isForeign)
    {
        mContext = appCtx;
        report();
    }

    public void report()
    {
        // Before start there is no context, so the call is skipped; the events stay stored until
        // start calls report.
        if (mContext == null)
        {
            return;
        }
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                JSONArray events = DataHandler.getInstance().load();
                // With nothing stored, no request is made.
                if (events.isEmpty())
                {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("device_id", ToolsShaoSan.getDeviceId(mContext));
                params.put("events", events.toJSONString());
                // A blocking call on this worker thread; it returns null on a network failure.
                String result = new BCoreHttp().request(BCoreHttp.BCoreHttpMethod.POST,
                    BCoreUrls.getInstance().getUrl("publisher") + "/stats", params);
                JSONObject json = result == null ? null : JsonUtils.parseObject(result);
                // A null body or any code other than 1 keeps every row for the next run.
                if (json == null || json.getIntValue("code") != 1)
                {
                    AnalysisLog.w(TAG, "report failed: " + result);
                    return;
                }
                DataHandler.getInstance().delete(json.getJSONObject("data").getJSONArray("taken"));
            }
        });
    }
}
