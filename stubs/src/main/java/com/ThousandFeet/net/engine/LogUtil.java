package com.ThousandFeet.net.engine;

import android.util.Log;

/**
 * Replacement for the download engine's logger.
 */
public class LogUtil {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
