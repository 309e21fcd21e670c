/*
 * Stats module that starts AnalysisSDK once and passes named functions on to StatsExternal.
 * Startup happens either in appOnCreate, when running in the app's main process, or lazily before
 * each callFunction. The isInit flag allows only one AnalysisSDK.init. A null context leaves the
 * flag false, so a later call can try again.
 */
package com.elvano.bcore.module.stat;

import android.app.ActivityManager;
import android.content.Context;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * 数据统计功能模块
 * 
 */
public class StatsModule extends BCoreModule
{
    /**
     * Set only after AnalysisSDK.init returns, so an exception there leaves it false.
     */
    private boolean isInit = false;

    /**
     * 构造函数
     */
    private StatsModule()
    {

    }

    /**
     * 内部类单例实现
     */
    private static class InstanceImpl
    {
        private static final StatsModule mInstance = new StatsModule();
    }

    public static StatsModule getInstance()
    {
        return InstanceImpl.mInstance;
    }

    @Override
    public void appOnCreate(Context context)
    {
        // 区分独立进程调用
        BCoreLog.d("applicationOnCreate");
        Context applicationContext = context.getApplicationContext();
        String currProcName = getCurrentProcessName(applicationContext);
        String mainProcName = applicationContext.getPackageName();
        // A secondary process has a name that differs from the package name, so it skips init
        // here. If no process entry matches, currProcName is null and init is skipped as well.
        if (mainProcName.equals(currProcName)) {
            initStats(applicationContext);
        }
    }

    /**
     * 获取当前进程名称
     */
    private String getCurrentProcessName(Context context)
    {
        // 获取当前进程ID
        int pid = android.os.Process.myPid();
        // 加载Activity管理器
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 按照每个进程遍历
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses())
        {
            // 判断当前进程号
            if (processInfo.pid == pid)
            {
                // 返回进程名称
                return processInfo.processName;
            }
        }
        // No running-process entry has this pid.
        return null;
    }

    @Override
    public Object callFunction(String functionName, Map<String, Object> params)
    {
        // This covers processes where appOnCreate skipped init. If mActivity is null, initStats
        // only warns and the function is still invoked.
        initStats(mActivity);
        return ClassUtils.invoke(StatsExternal.getInstance(), getModuleName(),
            functionName, params);
    }

    /**
     * 初始化统计模块
     *
     * @param context 上下文参数
     */
    public void initStats(Context context)
    {
        if (!isInit) {
            if (context == null) {
                BCoreLog.w("init stats module failed, context is null");
            } else {
                BCoreLog.d("init stats module start");
                AnalysisSDK.getInstance().init(context,
                    BCoreUrls.getInstance().isForeign());
                BCoreLog.d("init stats module end");
                isInit = true;
            }
        }
    }

    @Override
    public String getModuleName()
    {
        return "stats";
    }

    @Override
    public String getModuleVersion()
    {
        return "1.0.1";
    }
}
