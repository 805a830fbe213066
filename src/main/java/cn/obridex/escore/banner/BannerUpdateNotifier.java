/*
 * A callback that, once an update succeeds, shows the banner again in the held view; the update's
 * type, score and message are not passed on.
 */
package cn.obridex.escore.banner;

import cn.obridex.escore.sdk.view.BannerView;
import cn.obridex.escore.sdk.widget.UpdateNotifier;

/**
 * On success, reloads the banner into the view through BannerManager.
 * Failures are ignored (empty body).
 */
class BannerUpdateNotifier implements UpdateNotifier {
	private final BannerView bannerView;
	final ObriDexBannerSDK sdk;

	BannerUpdateNotifier(ObriDexBannerSDK sdk, BannerView bannerView) {
		this.sdk = sdk;
		this.bannerView = bannerView;
	}

	@Override
	public void updateSuccess(int type, int score, int updateScore, String msg) {
		// sdk.context and sdk.updateScoreNotifier are read when the callback fires, not at
		// construction, so later changes on the SDK are picked up.
		BannerManager.showBanner(
				sdk.context,
				bannerView, 0,
				sdk.updateScoreNotifier);
	}

	@Override
	public void updateFailed(int type, int errorCode, String errorMsg) {
	}
}
