/*
 * Same Runnable as BannerAttachTask: when it runs, it clears the banner view, adds the held layout
 * as the only child and calls showNext.
 */
package cn.obridex.escore.banner;

import android.widget.RelativeLayout;

import cn.obridex.escore.sdk.view.BannerView;

class BannerAttachTaskAlt implements Runnable {
	private final BannerView bannerView;
	private final RelativeLayout layout;

	BannerAttachTaskAlt(BannerView bannerView, RelativeLayout layout) {
		this.bannerView = bannerView;
		this.layout = layout;
	}

	@Override
	public void run() {
		bannerView.removeAllViews();
		bannerView.addView(layout);
		bannerView.showNext();
	}
}
