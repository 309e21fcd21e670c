/*
 * Application class that hands the base context and the application onCreate to the manager
 * singleton. Debug logging is switched on for these start-up calls and switched off again once
 * they finish.
 */
package com.mellerel.openapi;

import android.content.Context;

import com.s.plugin.platform.SPlatformApplication;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.util.MelleRelLog;

public class MelleRelApplication extends SPlatformApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Logging is enabled before the manager's attach work so that its start-up messages are
        // printed.
        MelleRelManager.getInstance().openLog(true);//debug日志总开关
        MelleRelLog.d("melleRel: MainApplication", "onCreate");
        MelleRelManager.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        MelleRelLog.e("melleRel: MainApplication", "onCreate");
        MelleRelManager.getInstance().applicationOnCreate(getApplicationContext());
        // Manager setup runs before super.onCreate, and logging is disabled only after that setup
        // completes.
        MelleRelManager.getInstance().openLog(false);//debug日志总开关
        super.onCreate();
    }
}
