/*
 * Turns a tap on a banner into one action chosen from the held ad: open the detail screen, open
 * the web screen, start an app download, or toggle an overlay and open button that BannerManager
 * keeps in static fields. The held layout shares those static views, so its child order matters:
 * child 0 is always kept, and children 1 and 2 hold the overlay and the button while expanded.
 * Only the expand path logs a click, and it does so on a new thread.
 */
package cn.obridex.escore.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.score.DownloadHandler;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.view.DetailActivity;
import cn.obridex.escore.sdk.view.WebActivity;
import cn.obridex.escore.sdk.widget.WallInfo;

/**
 * Click handler for banner items. Routes behavior based on ad_type
 * (0 = internal detail, 1 = web, 3 = app download, other = expand inline).
 */
class BannerItemClickListener implements View.OnClickListener {

	private final WallInfo wallInfo;
	private final Context context;
	private final RelativeLayout layout;

	BannerItemClickListener(WallInfo wallInfo, Context context,
                            RelativeLayout layout) {
		this.wallInfo = wallInfo;
		this.context = context;
		this.layout = layout;
	}

	public void onClick(View v) {
		// A missing ad or id makes the tap a no-op; the id is also the download cache key and part
		// of the logged action.
		if(wallInfo!=null&&wallInfo.id!=null){

			if (wallInfo.ad_type == 0) {
				// 阅读应用内详情
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("wallInfo", wallInfo);
				// adType is 4 here and 5 in the plaque click listener, alongside the serialized
				// ad.
				bundle.putInt("adType", 4);
				intent.putExtras(bundle);
				intent.setClass(context, DetailActivity.class);
				context.startActivity(intent);
			} else if (wallInfo.ad_type == 1) {
				// 浏览器打开
				AppConfig.webWallInfo = wallInfo;
				// The web screen gets its ad through the static AppConfig.webWallInfo set just
				// above, not through the intent, so that field must be set before startActivity.
				Intent intent = new Intent();
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);

			} else if (wallInfo.ad_type == 3) {
				// State 2 is reset to 0 and its cached download task is dropped, which lets the
				// check below start the download again.
				if (wallInfo.state == 2) {
					wallInfo.state = 0;
					DownloadCache.tasks.remove(String.valueOf(wallInfo.id));
				}
				// Only states 0 and 3 start a download; any other state leaves the tap with no
				// effect here.
				if (wallInfo.state == 0 || wallInfo.state == 3) {
					DownloadHandler.getInstance(null).startDownload(
							context,
							wallInfo);
				}
			} else {
				// The open button's visibility is the only record of whether the banner is
				// expanded.
				switch (BannerManager.openButton.getVisibility()) {
				case View.VISIBLE:
					// Index 2 is removed before 1, so removing the button first does not shift the
					// overlay's index.
					layout.removeViewAt(2);
					layout.removeViewAt(1);
					BannerManager.openButton.setVisibility(View.GONE);
					break;
				default:
					// Every child past index 0 is trimmed first, so the two inserts below land
					// exactly at 1 and 2.
					while (layout.getChildCount() > 1) {
						layout.removeViewAt(1);
					}
					layout.addView(BannerManager.overlayView, 1);
					layout.addView(BannerManager.openButton, 2);

					// The slide-in is skipped when the OS version string contains "Android4.1.2";
					// a null version still animates.
					if (DeviceInfo.getOsVersion() == null
							|| !DeviceInfo.getOsVersion().contains(
									"Android4.1.2")) {
						// Slides the button in from 500 pixels to the right over 200 ms, and
						// fillAfter keeps it at the end position.
						TranslateAnimation animation = new TranslateAnimation(
								500.0F, 0.0F, 0.0F, 0.0F);
						animation.setDuration(200L);
						animation.setFillAfter(true);
						BannerManager.openButton
								.startAnimation(animation);
					}
					BannerManager.openButton.setVisibility(View.VISIBLE);
					// The click is logged only when expanding, never when collapsing.
					new Thread(new BannerClickStatTask(this, context,
							wallInfo)).start();
					break;
				}
			}
		}
	}

}
