package com.galribex.interstitial.e;

import android.util.Log;

/**
 * Stand-in for the mediation SDK's logger.
 */
public class b {
	public static void A(String msg) {
		Log.w("AdInstl", msg);
	}

	public static void B(String msg) {
		Log.d("AdInstl", msg);
	}
}
