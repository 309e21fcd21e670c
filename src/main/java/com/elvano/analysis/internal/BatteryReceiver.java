/*
 * Keeps the latest battery percentage from battery broadcasts in a static field that
 * Tools.getBattery reads.
 */
package com.elvano.analysis.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量广播：记下最近的电量百分比，未收到时为 -1
 */
public class BatteryReceiver extends BroadcastReceiver
{
    private static int sLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0)
        {
            // Integer division gives the percentage, e.g. level 45 of scale 50 gives 90; an intent
            // without a level keeps the old value.
            sLevel = level * 100 / scale;
        }
    }

    public static int getLevel()
    {
        return sLevel;
    }
}
