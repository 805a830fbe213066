/*
 * Static fields shared across the whole SDK, with no locking around them.
 */
package cn.obridex.escore.sdk;

import cn.obridex.escore.sdk.widget.WallInfo;

/**
 * Settings and state shared across the SDK.
 */
public class AppConfig {
	// The ad that WebActivity opens; set by the click listeners before they start it.
	public static WallInfo webWallInfo;
	// Set by the app; ScoreRequests.fetchCoopInfo sends it.
	public static String coopInfo;
	/**
	 * Both counters start at 0 in every process.
	 */
	public static int resultSize = 0;
	public static int pageCount = 0;
	public static String engineId = "escore";
}
