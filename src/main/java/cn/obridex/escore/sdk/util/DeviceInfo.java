/*
 * Reads the values every request carries: the app keys and uuid that ObriDexSDK writes to one
 * private preferences file, the OS version, the IMSI and a session id.
 */
package cn.obridex.escore.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * What every request carries about this device and app: the keys and uuid that ObriDexSDK
 * stores, and a sid made once for this start.
 */
public class DeviceInfo {
	/**
	 * Made once when the class loads, so it stays the same for the whole process and changes on
	 * the next start; the context argument of getSid is not used.
	 */
	private static final String sid = UUID.randomUUID().toString();

	public static SharedPreferences preferences(Context context) {
		// Every getter and ObriDexSDK use this same file, so keys written by init are what these
		// getters read back.
		return context.getSharedPreferences("obridex_escore", Context.MODE_PRIVATE);
	}

	public static String getOsVersion() {
		return "Android" + Build.VERSION.RELEASE;
	}

	public static String getUuid(Context context) {
		// Each getter defaults to an empty string, so callers compare with "" instead of checking
		// for null.
		return preferences(context).getString("uuid", "");
	}

	public static String getSid(Context context) {
		return sid;
	}

	public static String getAppId(Context context) {
		return preferences(context).getString("appId", "");
	}

	public static String getChannel(Context context) {
		return preferences(context).getString("channel", "");
	}

	public static String getAik(Context context) {
		return preferences(context).getString("appSecret", "");
	}

	public static String getImsi(Context context) {
		// Any failure, such as a missing permission or a missing telephony service, gives an empty
		// string, and so does a null subscriber id.
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = manager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
