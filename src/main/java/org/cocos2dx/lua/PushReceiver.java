/*
 * Handles the two broadcasts PushManager creates. An alarm broadcast is passed to addPushNotify
 * with its message extra. A notification tap opens the app's launcher activity, except the first
 * tap while isFirst is set, which only clears the flag. Any exception is printed and swallowed, so
 * onReceive never throws.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "UPush";

    public static final String OPEN_ALARM_RECEIVED = "com.yaowei.push.action.ACTION_OPEN_ALARM_RECEIVED";
    public static final String OPEN_NOTIFY_RECEIVED = "com.yaowei.push.action.ACTION_OPEN_NOTIFY_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, intent.getAction() + "");

        Log.d("UPush", "addPush===========onReceive===============");
        try {
            if (OPEN_NOTIFY_RECEIVED.equals(intent.getAction())) {
                intent.getExtras();
                // isFirst is a static field reached through the manager instance, shared by all
                // receivers in the process.
                if (PushManager.getManager().isFirst) {
                    PushManager.getManager().isFirst = false;
                } else {
                    openGameAction(context);
                }
            } else if (OPEN_ALARM_RECEIVED.equals(intent.getAction())) {
                PushManager.getManager().addPushNotify(intent.getStringExtra("message"));
                Log.d("UPush", "addPush===========ACTION_OPEN_ALARM_RECEIVED===============");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void openGameAction(Context context) {
        Class<?> className = getLauncherActivityNameByPackageName(context, context.getPackageName());
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setClass(context, className);
        // NEW_TASK lets an activity start from a receiver's context, and with RESET_TASK_IF_NEEDED
        // the app's task comes forward as a launcher tap would bring it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(i);

    }


    /**
     * Looks up the launcher activities of pkgName and loads the class of the first one by name; if
     * loading fails, it returns null.
     */
    public static Class<?> getLauncherActivityNameByPackageName(Context context, String pkgName) {
        Class<?> className = null;
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pkgName);
        List<ResolveInfo> resolveinfoList = context
                .getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String name = resolveinfo.activityInfo.name;
            try {
                className = Class.forName(name);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return className;
    }

}
