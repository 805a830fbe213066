/*
 * A Runnable holding one banner view and one layout, and applying them together when it runs.
 */
package cn.obridex.escore.banner;

import android.widget.RelativeLayout;

import cn.obridex.escore.sdk.view.BannerView;

// Replaces the banner view's content with the given layout and flips to it.
class BannerAttachTask implements Runnable {
	private final BannerView bannerView;
	private final RelativeLayout layout;

	BannerAttachTask(BannerView bannerView, RelativeLayout layout) {
		this.bannerView = bannerView;
		this.layout = layout;
	}

	@Override
	public void run() {
		// Clearing before adding leaves the passed layout as the view's only child, so repeated
		// runs do not stack layouts.
		bannerView.removeAllViews();
		bannerView.addView(layout);
		bannerView.showNext();
	}
}
