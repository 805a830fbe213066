/*
 * Gives the app one shared banner object that holds the context and notifier of its latest
 * getInstance call. showBanner loads the banner at once when a uuid is already stored. Otherwise
 * it first runs the SDK's init with empty keys, so the stored keys are kept, and hands control to
 * a BannerUpdateNotifier.
 */
package cn.obridex.escore.banner;

import android.content.Context;

import cn.obridex.escore.sdk.ObriDexSDK;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.view.BannerView;
import cn.obridex.escore.sdk.widget.UpdateNotifier;

/**
 * The app's entry point for the banner.
 */
public class ObriDexBannerSDK {
	private static ObriDexBannerSDK instance;
	Context context;
	UpdateNotifier updateScoreNotifier;

	public static synchronized ObriDexBannerSDK getInstance(Context context,
			UpdateNotifier notifier) {
		if (instance == null) {
			instance = new ObriDexBannerSDK();
		}
		// These fields are overwritten on every call, so the latest caller's context and notifier
		// are the ones used.
		instance.context = context;
		instance.updateScoreNotifier = notifier;
		return instance;
	}

	/**
	 * Shows the banner in the view; with no uuid yet it inits the SDK first.
	 */
	public void showBanner(BannerView bannerView) {
		// getUuid defaults to an empty string, so this test never sees null and only checks
		// whether init has ever stored a uuid.
		if (DeviceInfo.getUuid(context).equals("")) {
			ObriDexSDK.getInstance(context, new BannerUpdateNotifier(this, bannerView))
					.initInstance("", "", "", "");
		} else {
			// An image type of 0 is always passed from here.
			BannerManager.showBanner(context, bannerView, 0, updateScoreNotifier);
		}
	}
}
