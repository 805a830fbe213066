package com.galribex.interstitial;

/**
 * Stand-in for the mediation SDK's targeting settings: the run mode the host app chose.
 */
public class AdInstlTargeting {
	public enum RunMode {
		NORMAL, TEST
	}

	private static RunMode runMode = RunMode.NORMAL;

	public static RunMode getRunMode() {
		return runMode;
	}

	public static void setRunMode(RunMode mode) {
		runMode = mode;
	}
}
