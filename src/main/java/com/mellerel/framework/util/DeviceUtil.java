/*
 * Gathers device and network details, and getCollectionData assembles them into one JSON string.
 * Each getter reads one value from the telephony, connectivity or window services, from Build, or
 * from the default locale. Several return a placeholder string such as "0", "-1" or "null" when
 * the value is missing or a permission is denied. The getters share no state apart from the log
 * tag, so they can be called in any order.
 */
package com.mellerel.framework.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * 信息收集工具类
 *
 */
public class DeviceUtil {
    private static String sLogTag = DeviceUtil.class.getSimpleName();
    public static String getDeviceIDIMEI(Context mContext) {
        // Starts as "0", so a denied permission, any other exception or a null IMEI all end up
        // returning "0".
        String result = "0";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = mTelephonyMgr.getDeviceId();
            MelleRelLog.d(sLogTag , "imei = "+imei);
            if (imei == null) {
                result = "0";
            } else {
                result = imei;
            }
        } catch (SecurityException e) {
            MelleRelLog.e(sLogTag, "telephonyManager.getDeviceId 权限不够");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceID (Activity mContext) {
        // Appends a fixed suffix to the IMEI: "123" gives "123_0_0", and an unreadable IMEI gives
        // "0_0_0".
        return getDeviceIDIMEI(mContext.getApplicationContext()) + "_0_0";
    }


    public static String getDeviceIMEI (Activity mContext) {
        return getDeviceIDIMEI(mContext.getApplicationContext());
    }

    public static String getMODEL () {
        String MODEL = Build.MODEL;
        MelleRelLog.d("StatisticsUtil", "MODEL:=" + MODEL);
        return MODEL;
    }

    public static String getProvidersName(Context mContext) {
        // Stays empty when no subscriber ID can be read or when its prefix matches none of the
        // checks below.
        String ProvidersName = "";
        // 返回唯一的用户ID;就是这张卡的编号神马的
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = null;
        if (telephonyManager != null) {
            try {
                IMSI = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                MelleRelLog.e(sLogTag, "telephonyManager.getSubscriberId 权限不够");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (IMSI != null) {
            System.out.println(IMSI);
            // Compares the subscriber ID's leading five digits with fixed prefixes and picks one
            // of four carrier labels. For example, an ID beginning "46001" falls into the second
            // branch.
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                ProvidersName = "chinaMobile";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                ProvidersName = "chinaUnicom";
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                ProvidersName = "chinaTelecom";
            } else if (IMSI.startsWith("46020")) {
                ProvidersName = "chinaTietong";
            }
        }
        return ProvidersName;
    }






    public static String getUUID(Context mContext) {
		// Built from two fresh random longs, so each call returns a new upper-case value that does
		// not depend on the device; the context argument is not read.
		UUID uuid = new UUID(new Random().nextLong(), new Random().nextLong());
		String guid = uuid.toString().toUpperCase();

		MelleRelLog.d("StatisticsUtil", "guid:=" + guid);
		return guid;
	}

	public static String getDisplayMetrics(Context mContext) {
		// Returns width*height in pixels, such as "1080*1920", or "-1*-1" when no WindowManager is
		// available.
		String result = "-1*-1";
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
			result = dm.widthPixels + "*" + dm.heightPixels;
		}
		return result;
	}

	public static String getPhoneNumber(Context mContext) {
		// No lookup is made: phoneNumber starts as null, so the check always replaces it and the
		// method always returns "-1".
		String phoneNumber = null;
		if (phoneNumber == null || phoneNumber.equals("")) {
			phoneNumber = "-1";
		}
		MelleRelLog.d("StatisticsUtil", "phoneNumber:=" + phoneNumber);
		return phoneNumber;
	}

	public static String getNetWork(Context mContext) {
		// Returns "WIFI", a mobile generation label, the string "null" when there is no connected
		// network, or "" for a connected network that is neither Wi-Fi nor mobile.
		String mNetWorkType = "";
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (manager != null) {
			networkInfo = manager.getActiveNetworkInfo();
		}
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = "WIFI";
			} else if (type.equalsIgnoreCase("MOBILE")) {
				mNetWorkType = isFastMobileNetwork(mContext);
			}
		} else {
			mNetWorkType = "null";
		}
		return mNetWorkType;
	}

	private static String isFastMobileNetwork(Context mContext) {
		String s;
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			s = "null";
		} else {
			// Maps each listed radio type to "2G", "3G" or "4G"; NETWORK_TYPE_UNKNOWN and any type
			// not listed both give "other".
			switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					s = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					s = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					s = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					s = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					s = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					s = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					s = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					s = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					s = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					s = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					s = "2G";
					break;
				/*
				 * 未知网络类型
				 */
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					s = "other";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					s = "3G";
					break;
				/*
				 * 4G网络 LTE
				 */
				case TelephonyManager.NETWORK_TYPE_LTE:
					s = "4G";
					break;
				// EHRPD
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					s = "3G";
					break;
				/*
				 * HSPA+(High Speed Packet Access+)
				 */
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					s = "3G";
					break;
				default:
					s = "other";
					break;
			}
		}
		return s;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getSDKVer() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * 采集的设备信息，JSON 文本
	 */
	public static String getCollectionData(Activity activity) {
		// Device ID and IMEI each query the telephony service separately, so one permission
		// failure shows up in both fields as "0"-based values.
		JSONObject json = new JSONObject();
		json.put("device_id", getDeviceID(activity));
		json.put("imei", getDeviceIMEI(activity));
		json.put("model", getMODEL());
		json.put("manufacturer", getDeviceName());
		json.put("os_version", getSDKVer());
		json.put("language", getLanguage());
		json.put("resolution", getDisplayMetrics(activity));
		json.put("network_type", getNetWork(activity));
		json.put("network_operator", getProvidersName(activity));
		json.put("phone_number", getPhoneNumber(activity));
		return json.toJSONString();
	}

	public static String replace(String str) {
		// The pipe is escaped because an unescaped "|" is regex alternation; for example, "a|b|c"
		// becomes "a#b#c". A null argument throws.
		return str.replaceAll("\\|", "#");
	}


}
