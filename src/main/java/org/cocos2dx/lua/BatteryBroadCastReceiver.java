/*
 * Stores the battery charge as a percentage in a static field that other code reads, updated on
 * each battery-change broadcast.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the last battery level, in percent, from ACTION_BATTERY_CHANGED.
 */
public class BatteryBroadCastReceiver extends BroadcastReceiver {
    public static int batteryLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The guard avoids division by zero. Level 45 on scale 50 gives 90; scale 0 leaves the raw
        // level. A missing scale defaults to 100, so the level passes through unchanged.
        batteryLevel = scale > 0 ? level * 100 / scale : level;
    }
}
