/*
 * Schedules local notifications for the game. addPush sets a wake-up alarm whose broadcast carries
 * the message. PushReceiver turns that broadcast into addPushNotify, which posts a notification
 * whose tap sends a second broadcast back to PushReceiver. getManager, setActivity and init must
 * run first, because the static methods reach the activity through _manager and use alarmManager.
 * removePushAll cancels alarms not yet fired, while removeNotifyPushAll clears notifications
 * already shown.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.uuzu.nslm2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PushManager {

    private static PushManager _manager;
    private Cocos2dxActivity _activity;

    /**
     * Every notification tap shares this request code with FLAG_UPDATE_CURRENT, so all
     * notifications use one PendingIntent.
     */
    public static final int INTENT_REQUEST_CODE = 1009;

    public static AlarmManager alarmManager;   //获取闹钟管理器
    public static int notifyId = 100;    //通知的ID，每次自加
    public static int alarmId = 200;   //PendingIntent用的闹钟ID
    public static ArrayList<String> messages = new ArrayList<String>();   //推送至通知栏的信息列表
    /**
     * Raw list of the PendingIntent of each alarm set since the last removePushAll.
     */
    public static ArrayList piManager = new ArrayList();  //PendingIntent的列表，用于移除闹钟

    public static String appName = "";   //app的名字
    /**
     * Read and cleared by PushReceiver: the first tap broadcast only clears it, and later ones
     * open the game.
     */
    public static boolean isFirst = true;

    /**
     * Log tag taken from AppActivity's class name, not this class.
     */
    private static final String TAG = AppActivity.class.getSimpleName();

    public static PushManager getManager(){
        if(_manager == null){
            _manager = new PushManager();
        }
        return _manager;
    }
    public void setActivity(Cocos2dxActivity activity){
        _activity = activity;
    }

    //调用后可使用pushManager的各种方法
    public static void init() {
        //实例化闹钟管理器
        alarmManager = (AlarmManager) _manager._activity.getSystemService(Context.ALARM_SERVICE);
    }


    public static void setPushState(int value) {
    }

    public static void addPush(String title, String message, int time) {
        Log.i(TAG, "addPush==========================");
        //实例化delayIntent
        Intent intent = new Intent("com.yaowei.push.action.ACTION_OPEN_ALARM_RECEIVED");
        intent.putExtra("message", message);
        // Each alarm uses its own request code, alarmId, so FLAG_UPDATE_CURRENT does not overwrite
        // the message extra of an earlier alarm still pending.
        PendingIntent pi = PendingIntent.getBroadcast(
                _manager._activity.getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        piManager.add(pi);  //加入列表中，用于删除

        //闹钟时间计算
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Changing the zone after setting the time keeps the same instant, so the alarm fires time
        // seconds from now in any zone; for example, 3600 fires one hour later.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));   //设置时区
        c.add(Calendar.SECOND, time);

        //添加闹钟
        Log.d(TAG, "addPush===========alarmManager===============");
        // On API 19 and later set() is inexact, so the system may deliver the alarm somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
        // The alarm carries its own message, whatever order the alarms fire in. The list holds
        // the messages not yet shown.
        messages.add(message);

        alarmId++;     //自加1，保证下次ID独立

    }

    /**
     * Shows the message the fired alarm carries, or the default text if it carries none. The title
     * is left empty, so showNotify falls back to the app name.
     */
    public static void addPushNotify(String text) {
        String message = "游戏有新内容了,快来查看吧!";
        if(text != null) {
            message = text;
            // remove drops only the first entry equal to the text, so each alarm takes away one
            // copy of a repeated message.
            messages.remove(text);
        }
        String title = "";
        int _time = 0;
        PendingIntent mPendingIntent = _manager.getPendingIntent(_manager._activity.getApplicationContext());
        showNotify(_manager._activity.getApplicationContext(), notifyId, title, message, "", "", mPendingIntent, _time);
        notifyId++;
    }

    public static void removeNotifyPushAll() {
        // cancelAll clears every notification this app has shown, not only those from
        // addPushNotify.
        NotificationManager mNotificationManager = (NotificationManager) (_manager._activity.getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        mNotificationManager.cancelAll();
    }

    public static void removePushAll() {
        for(int i = 0; i < piManager.size(); ++i) {
            alarmManager.cancel((PendingIntent) piManager.get(i));
        }
        messages.clear();
        piManager.clear();
    }


    public PendingIntent getPendingIntent(Context context) {
        // Broadcast bound to this app's package with an empty bundle; PushReceiver handles it when
        // a notification is tapped.
        Intent intent = new Intent("com.yaowei.push.action.ACTION_OPEN_NOTIFY_RECEIVED");
        Bundle bundle = new Bundle();
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    //动态发送通知---------------------------------------------------------------------------------

    public static void showUPushNotify(Context context, int notifyId, String title, String content) {

    }

    /**
     * An empty title falls back to getAppName, and the icon and sound arguments are not read. The
     * shown time is now plus time milliseconds, and notify with an id already in use replaces that
     * notification.
     */
    public static void showNotify(Context context, int notifyId, String title, String content, String icon, String sound, PendingIntent pendingIntent, int time) {
        Log.e("test", Build.VERSION.SDK_INT + "");
        Log.e("test", "21");
        if (TextUtils.isEmpty(title)) {
            title = getAppName(context);
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setTicker(title);
        mBuilder.setWhen(System.currentTimeMillis() + time);
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(false);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // From Lollipop on, the same intent is also set as a non-urgent full-screen intent, and
        // the time is shown as a chronometer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setFullScreenIntent(pendingIntent, false);
            mBuilder.setUsesChronometer(true);
        }

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getAppIconId(context));
        if (bitmap != null) {
            mBuilder.setLargeIcon(bitmap);
        }

        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * A name from setAppName wins; while appName is still empty, the push_name string resource is
     * used.
     */
    public static String getAppName(Context context) {
        if (!"".equals(appName)) {
            return appName;
        } else {
            return context.getString(R.string.push_name);
        }
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static int getAppIconId(Context context) {
        int appIcon = 0;
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appIcon = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 means the package lookup failed or the app has no icon.
        if (appIcon == 0) {
            Log.e(TAG, "error: appIcon is null");
        }
        return appIcon;
    }

}
