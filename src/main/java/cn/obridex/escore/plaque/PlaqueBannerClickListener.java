/*
 * Handles a tap on the interstitial's image through the static dialog, container, overlay and open
 * button that PlaqueManager.buildLayout creates, so it only works after a layout has been built.
 * Expanding inserts the overlay at container index 2 and the button at 3, above the image and
 * close button, and logs the click on a new thread; collapsing removes them again.
 */
package cn.obridex.escore.plaque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.score.DownloadHandler;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.view.DetailActivity;
import cn.obridex.escore.sdk.view.WebActivity;
import cn.obridex.escore.sdk.widget.WallInfo;

// Routes banner click behavior by ad_type: internal detail, web, APK download,
// or inline expand/collapse of the overlay and open button.
class PlaqueBannerClickListener implements View.OnClickListener {
	private final WallInfo info;
	private final Context context;

	PlaqueBannerClickListener(WallInfo info, Context context) {
		this.info = info;
		this.context = context;
	}

	public void onClick(View v) {
		if (info.ad_type == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("wallInfo", info);
			// adType is 5 here and 4 in the banner listener.
			bundle.putInt("adType", 5);
			intent.putExtras(bundle);
			intent.setClass(context,
					DetailActivity.class);
			context.startActivity(intent);
		} else if (info.ad_type == 1) {
			// 浏览器打开
			AppConfig.webWallInfo = info;
			Intent intent = new Intent();
			// The web screen reads the ad from AppConfig.webWallInfo, so that assignment must come
			// before this start.
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		} else if (info.ad_type == 3) {
			// Only the download path closes the dialog; the detail and web paths leave it showing.
			PlaqueManager.dialog.dismiss();
			// A state-2 ad goes back to 0 and loses its cached task, keyed by the id string, so
			// the check below can start it afresh.
			if (info.state == 2) {
				info.state = 0;
				DownloadCache.tasks.remove(String
						.valueOf(info.id));
			}
			if (info.state == 0 || info.state == 3) {
				DownloadHandler.getInstance(null).startDownload(
						context,
						info);
			}
		} else {
			// Only VISIBLE and GONE are handled; an INVISIBLE button leaves the container
			// unchanged.
			switch (PlaqueManager.openButton.getVisibility()) {
			case View.VISIBLE:
				PlaqueManager.openButton.setVisibility(View.GONE);
				// Index 3 is removed before 2, so taking out the button does not shift the
				// overlay.
				PlaqueManager.container.removeViewAt(3);
				PlaqueManager.container.removeViewAt(2);
				break;
			case View.GONE:
				// Inserting at 2 and 3 relies on only the image (0) and close button (1) being
				// present, as buildLayout leaves them.
				PlaqueManager.container.addView(PlaqueManager.overlayView, 2);
				PlaqueManager.container.addView(PlaqueManager.openButton, 3);
				PlaqueManager.openButton.setVisibility(View.VISIBLE);
				// The slide-in from 500 pixels over 200 ms is skipped when the version string
				// contains "Android4.1.2"; a null version still animates.
				if (DeviceInfo.getOsVersion() == null
						|| !DeviceInfo.getOsVersion().contains(
								"Android4.1.2")) {
					TranslateAnimation animation = new TranslateAnimation(
							500.0F, 0.0F, 0.0F, 0.0F);
					animation.setDuration(200L);
					animation.setFillAfter(true);
					PlaqueManager.openButton
							.startAnimation(animation);
				}
				new Thread(new PlaqueClickStatTask(this, context,
						info)).start();
				break;
			}
		}
	}
}
