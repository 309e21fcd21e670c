/*
 * Static helpers that read device facts from Android system services (an IMEI-based id, model,
 * carrier, screen size, phone number and network type) and return each as a string. Most methods
 * substitute a fixed marker string for missing data, such as "0", "-1", "" or the literal "null",
 * so callers must compare against those markers rather than test for Java null.
 */
package com.elvano.imsdk.speech.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Random;
import java.util.UUID;

/**
 * 设备信息工具类
 * 
 */
public class DeviceUtil {

	private static String sLogTag = DeviceUtil.class.getSimpleName();

	/**
	 * 获取设备id
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDeviceID(Context mContext) {
		String result = "0";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTelephonyMgr.getDeviceId();
			Log.e(sLogTag, "imei = " + imei);
			// A missing IMEI or any exception, such as a SecurityException without phone-state
			// permission, leaves "0", so the method returns "0_0_0"; an IMEI of 123 gives
			// "123_0_0".
			result = imei == null ? "0" : imei;
		} catch (Exception e) {
		}
		return result + "_" + "0" + "_" + "0";
	}

	/**
	 * 获取设备id
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDeviceID(Activity mContext) {
		// Delegates with the application context, so the id comes from the same service lookup
		// whichever activity asks.
		return getDeviceID(mContext.getApplicationContext());
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getMODEL() {
		String MODEL = android.os.Build.MODEL;
		Log.d("StatisticsUtil", "MODEL:=" + MODEL);
		return MODEL;
	}

	/**
	 * 获取运营商信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getProvidersName(Context mContext) {
		String ProvidersName = "";
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		// When the subscriber id is unavailable, matching is skipped and the empty string is
		// returned.
		if (IMSI != null) {
			System.out.println(IMSI);
			// Prefix groups are tried in order and the first match wins; an IMSI matching no group
			// also maps to the empty string.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007")) {

				ProvidersName = "chinaMobile"; // 中国移动
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				ProvidersName = "chinaUnicom"; // 中国联通
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				ProvidersName = "chinaTelecom"; // 中国电信
			} else if (IMSI.startsWith("46020")) {
				ProvidersName = "chinaTietong"; // 中国铁通
			} else {
				ProvidersName = "";
			}
		}
		return ProvidersName;
	}

	/**
	 * 随机生成大写的UUID字符串
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getUUID(Context mContext) {
		// Builds 128 random bits from two longs, so the value is neither name- nor time-based;
		// toString gives the 8-4-4-4-12 hex layout, upper-cased here.
		UUID Uuid = new UUID(new Random().nextLong(), new Random().nextLong());
		String uid = Uuid.toString().toUpperCase();
		Log.d("StatisticsUtil", "guid:=" + uid);
		return uid;
	}

	/**
	 * 获取手机尺寸信息，返回格式为宽高即像素个数，由*号分隔。
	 * 
	 * @return
	 */
	public static String getDisplayMetrics(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Fills dm with the default display's size in pixels; width comes first in the result,
		// then height.
		wm.getDefaultDisplay().getMetrics(dm);
		// 900*1440
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 获取电话号码
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getPhoneNumber(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();
		// Null and empty numbers both become "-1", so callers get one marker for "no number".
		if (phoneNumber == null || phoneNumber.equals("")) {
			phoneNumber = "-1";
		}
		Log.d("StatisticsUtil", "phoneNumber:=" + phoneNumber);
		return phoneNumber;
	}

	/**
	 * 获取当前网络状态,返回值为WIFI、2G、3G、other、null或空串
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getNetWork(Context mContext) {
		// Starts as "", so a connected network that is neither WIFI nor MOBILE, for example
		// Ethernet, returns the empty string.
		String mNetWorkType = "";
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
			// The literal string "null" covers three cases: no ConnectivityManager, no active
			// network, or a network not yet connected.
			mNetWorkType = "null";
		}

		return mNetWorkType;
	}

	/**
	 * 获取当前移动网络类型（2G，3G等）
	 * 
	 * @param mContext
	 * @return
	 */
	private static String isFastMobileNetwork(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			// Returns the same "null" string that getNetWork uses for no network.
			return "null";
		}
		// Only the listed legacy codes map to 2G or 3G; UNKNOWN and every unlisted code, including
		// newer ones such as LTE, give "other".
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "other";
		}
		return "other";
	}

}
