/*
 * Collects analytics events through one process-wide AnalysisSDK instance. init attaches storage,
 * uploading and a battery-change receiver to the application context. The report methods each
 * build an InternalInfo record and pass it to DataHandler.save. reportEvent stores the caller's
 * fields with nulls turned into empty strings. reportCustomData also gathers device, network and
 * app facts, adds game fields from a map, and packs them into one tab- and pipe-delimited extra
 * string. isForeign is set by init, passed on to storage and reporting, and makes reportCustomData
 * drop every call while it is true.
 */
package com.elvano.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.elvano.analysis.internal.BatteryReceiver;
import com.elvano.analysis.internal.DataHandler;
import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.analysis.internal.InternalInfo;
import com.elvano.analysis.internal.ReportHandler;
import com.elvano.analysis.internal.Tools;
import com.elvano.analysis.internal.ToolsShaoSan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class AnalysisSDK
{
    private final String TAG = AnalysisSDK.class.getSimpleName();
    /**
     * Public and mutable. It stays false until a successful init, each successful init overwrites
     * it, and reportCustomData returns early while it is true.
     */
    public boolean isForeign = false;

    private AnalysisSDK()
    {
    }

    /**
     * Holder idiom: InstanceImpl is loaded only on the first getInstance call, so the JVM's
     * class-initialization rules create exactly one instance, lazily and without explicit locking.
     */
    public static AnalysisSDK getInstance()
    {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl
    {
        private static final AnalysisSDK mInstance = new AnalysisSDK();
    }

    public void init(Context context)
    {
        // Defaults to non-foreign mode.
        init(context, false);
    }

    public void init(Context context, boolean isForeign)
    {
        AnalysisLog.i(TAG, "init");
        // A null context, or a null application context, aborts with only a warning and leaves
        // isForeign and every handler untouched.
        if (context == null)
        {
            AnalysisLog.w(TAG, "init context is null, failed");
            return;
        }

        // The application context is used so that the handlers and the receiver are tied to the
        // application's lifetime rather than to the caller's component.
        Context ctx = context.getApplicationContext();
        if (ctx == null)
        {
            AnalysisLog.w(TAG, "init ApplicationContext is null, failed");
            return;
        }

        // The flag is set before storage and reporting start, so both of them and any later
        // reportCustomData call see the same mode.
        this.isForeign = isForeign;
        AnalysisLog.d("result", "初始化数据存储");
        DataHandler.getInstance().init(ctx, isForeign);

        AnalysisLog.d("result", "初始化数据上报");
        ReportHandler.getInstance().start(ctx, isForeign);

        AnalysisLog.d("result", "动态注册电量广播");
        // Each init call registers a fresh receiver, so calling init several times leaves several
        // receivers registered.
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        ctx.registerReceiver(batteryReceiver,
                             new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Returns false only when the label or the id is empty (null or ""), and true once the record
     * is handed to DataHandler; true does not mean the event was uploaded. Example:
     * reportEvent("e1", "lbl", null, null, "x") saves id "e1", label "lbl", description "", stack
     * "" and extra "x".
     */
    public boolean reportEvent(String inEventId, String eventLabel, String desc, String stack,
            String extend)
    {
        AnalysisLog.i(TAG, "reportEvent");
        AnalysisLog.v(TAG, "eventLabel=" + eventLabel + "\neventId=" + inEventId + "\ndesc=" + desc
                           + "\nstack=" + stack + "\nextend=" + extend);
        if (TextUtils.isEmpty(eventLabel))
        {
            AnalysisLog.w(TAG, "eventLabel is empty, report failed");
            return false;
        }

        if (TextUtils.isEmpty(inEventId))
        {
            AnalysisLog.w(TAG, "eventId is empty, report failed");
            return false;
        }

        String tmpDesc = desc == null ? "" : desc;
        String tmpStack = stack == null ? "" : stack;
        String tmpExtend = extend == null ? "" : extend;

        InternalInfo info = new InternalInfo();
        info.setEventLabel(eventLabel);
        info.setEventId(inEventId);
        info.setDescription(tmpDesc);
        info.setStack(tmpStack);
        info.setExtra(tmpExtend);

        DataHandler.getInstance().save(info);
        return true;
    }

    // 自定义上报
    public void reportCustomData(Context ctx, String eventId, String eventLabel, String desc,
            String stack, Map<String, String> extend)
    {
        // Returns nothing, so callers cannot tell a saved event from a silent early exit. Each of
        // these exits after only a log line: foreign mode, an empty label or id, a null map, or an
        // empty game_id or eventname in the map.
        AnalysisLog.i(TAG, "reportCustomData");
        if (isForeign)
        {
            AnalysisLog.i(TAG, "isForeign,reportCustomData return");
            return;
        }
        AnalysisLog.v(TAG, "eventLabel=" + eventLabel //
                           + "\neventId=" + eventId //
                           + "\ndesc=" + desc //
                           + "\nstack=" + stack);
        if (TextUtils.isEmpty(eventLabel))
        {
            AnalysisLog.w(TAG, "eventLabel is empty, report failed");
            return;
        }

        if (TextUtils.isEmpty(eventId))
        {
            AnalysisLog.w(TAG, "eventId is empty, report failed");
            return;
        }

        String tmpDesc = desc == null ? "" : desc;
        String tmpStack = stack == null ? "" : stack;
        // tmpExtend stays null only on paths that return before anything is saved.
        String tmpExtend = null;

        if (extend == null)
        {
            AnalysisLog.w(TAG, "extra is null, report failed");
            return;
        }
        else
        {
            // The layout is "plat_<game_id>_<eventname>", then a tab, then pipe-separated fields
            // in exactly the order of the format arguments below. To add a field, add a %s and an
            // argument at the same position. With too few arguments String.format throws
            // MissingFormatArgumentException, and extra arguments are silently ignored.
            String strFormat = "plat_%s_%s\t%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s";

            TimeZone tz = TimeZone.getDefault();
            // game_id and eventname are the only required keys, and each is used twice. Example:
            // game_id "g1" and eventname "login" give "plat_g1_login\tlogin|g1|...".
            String game_id = extend.get("game_id");
            if (TextUtils.isEmpty(game_id))
            {
                AnalysisLog.w(TAG, "gameId is null, report failed");
                return;
            }
            String eventname = extend.get("eventname");
            if (TextUtils.isEmpty(eventname))
            {
                AnalysisLog.w(TAG, "eventName is null, report failed");
                return;
            }
            Date dt = new Date();
            // SimpleDateFormat uses the default time zone, so servertime is device-local wall
            // time. createtime is epoch seconds and does not depend on the zone. Example: 1234567
            // ms gives "1234". timeZone records the short standard-time name of the zone so the
            // two values can be reconciled.
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String servertime = sim.format(dt);// 事件生成时间
            String createtime = String.valueOf(System.currentTimeMillis() / 1000);
            String timeZone = tz.getDisplayName(false, TimeZone.SHORT);
            String deviceid = ToolsShaoSan.getDeviceId(ctx);
            // devicename and model both come from getBrand, so those two fields always carry the
            // same value.
            String devicename = Tools.getBrand();// 设备名称
            // 1 表示已 root，0 表示未 root
            String jailbreak = Tools.isRootSystem() ? "1" : "0"; // 越狱
            String network_type = Tools.getNetworkType(ctx);// 网络类型
            String network_provider = Tools.getNetOperator(ctx);// 运营商
            String os = Tools.getAndroidVersion();// 操作系统
            String bundleid = Tools.getPackageName(ctx);// app包名
            String game_ver = Tools.getVersionName(ctx);// app获取版本
            String model = Tools.getBrand();
            String manufacturer = Tools.getFactory();// 设备生产商
            String lang =Tools.getLanguage();
            String phone_num = Tools.getPhoneNumber(ctx);
            String resolution = Tools.getResolution(ctx);
            String is_notify = Tools.isNotificationEnabled(ctx) ? "1" : "0";
            String total_mem_size = Tools.getMemTotalSize(ctx);
            String availabel_mem_size = Tools.getMemAvailableSize(ctx);
            String total_disk_size = Tools.getRomTotalSize(ctx);
            String availabel_disk_size = Tools.getRomAvailableSize(ctx);
            String battery_remain = Tools.getBattery();
            String vpn_used = Tools.isVpnUsed() ? "1" : "0";
            // client_ip and channel_id are optional: when missing or empty they fall back to ""
            // and "0".
            String client_ip = extend.get("client_ip");
            if (TextUtils.isEmpty(client_ip))
            {
                client_ip = "";
            }
            // The country comes from the locale in the resources' configuration.
            String country = ctx.getResources().getConfiguration().locale.getCountry();
            String channel_id = extend.get("channel_id");
            if (TextUtils.isEmpty(channel_id))
            {
                channel_id = "0";
            }

            // These keys are read without defaults. A missing key yields null, which String.format
            // writes as the text "null" in its slot.
            String opid = extend.get("opid");
            String opgameid = extend.get("opgameid");
            String server_id = extend.get("server_id");
            String server_type = extend.get("server_type");
            String account = extend.get("account");
            String account_regtime = extend.get("account_register_time");
            String account_first_ingame_time = extend.get("account_first_ingame_time");
            String role_id = extend.get("role_id");
            String role_name = extend.get("role_name");
            String level = extend.get("level");
            String vip_level = extend.get("vip_level");
            String role_regtime = extend.get("role_register_time");
            String role_power = extend.get("role_power");
            String role_union_id = extend.get("role_union_id");
            String role_paid = extend.get("role_paid");
            String role_type = extend.get("role_type");
            String ad_user = extend.get("ad_user");
            String extra_event_id = extend.get("extra_event_id");
            String loading_step = extend.get("loading_step");
            String is_key_loading_step = extend.get("is_key_loading_step");
            String extra_1 = extend.get("extra_1");
            String extra_2 = extend.get("extra_2");
            String extra_3 = extend.get("extra_3");
            String extra_4 = extend.get("extra_4");
            String extra_5 = extend.get("extra_5");

            // game_ver and bundleid each appear twice in the argument list, so each fills two
            // slots.
            tmpExtend = String.format(strFormat, game_id, eventname, eventname, game_id,
                                                servertime,
                                                createtime, timeZone, deviceid, devicename,
                                                jailbreak,
                                                network_type, network_provider, os,
                                                bundleid, game_ver, model, manufacturer, phone_num,
                                                resolution, is_notify,
                                                total_mem_size, availabel_mem_size, total_disk_size,
                                                availabel_disk_size, battery_remain, vpn_used,
                                                client_ip,
                                                country, lang, channel_id, game_ver, bundleid, opid,
                                                opgameid,
                                                server_id, server_type, account, account_regtime,
                                                account_first_ingame_time, role_id, role_name,
                                                level,
                                                vip_level, role_regtime, role_power, role_union_id,
                                                role_paid, role_type, ad_user, extra_event_id,
                                                loading_step,
                                                is_key_loading_step, extra_1, extra_2, extra_3,
                                                extra_4, extra_5);

            // The built string becomes the record's extra field. The label, id, description and
            // stack are stored the same way as in reportEvent.
            InternalInfo info = new InternalInfo();
            info.setEventLabel(eventLabel);
            info.setEventId(eventId);
            info.setDescription(tmpDesc);
            info.setStack(tmpStack);
            info.setExtra(tmpExtend);
            DataHandler.getInstance().save(info);
        }
    }

    public String getDeviceInfo(Context context)
    {
        // Delegates the JSON building entirely to DeviceInfo, using the caller's context.
        return DeviceInfo.getInstance().toJson(context);
    }

    public boolean setLogSendInterval()
    {
        AnalysisLog.i(TAG, "setLogSendInterval");
        return true;
    }

    public boolean setLogEnabled(boolean enabled)
    {
        AnalysisLog.i(TAG, "setLogEnabled");
        // allowLog is a static flag, so this switches logging through AnalysisLog for the whole
        // process; the method always returns true.
        AnalysisLog.allowLog = enabled;
        return true;
    }

    public String getVersion()
    {
        return "2.0.8";
    }

}
