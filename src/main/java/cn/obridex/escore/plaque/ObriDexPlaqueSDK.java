/*
 * Gives the app one shared plaque object; each getInstance call replaces its context and notifier,
 * and getPlaque hands them straight to PlaqueManager.showPlaque.
 */
package cn.obridex.escore.plaque;

import android.content.Context;

import cn.obridex.escore.sdk.widget.UpdateNotifier;

/**
 * The app's entry point for the interstitial (plaque).
 */
public class ObriDexPlaqueSDK {
	private static ObriDexPlaqueSDK instance;
	private Context context;
	private UpdateNotifier notifier;

	public static synchronized ObriDexPlaqueSDK getInstance(Context context,
			UpdateNotifier notifier) {
		if (instance == null) {
			instance = new ObriDexPlaqueSDK();
		}
		instance.context = context;
		instance.notifier = notifier;
		return instance;
	}

	/**
	 * Uses whichever context and notifier the latest getInstance call stored, not the ones in
	 * place when this object was first created.
	 */
	public void getPlaque(int type) {
		PlaqueManager.showPlaque(context, type, notifier);
	}
}
