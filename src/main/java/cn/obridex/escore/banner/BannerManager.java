/*
 * Builds one banner ad into the app's BannerView. showBanner starts a worker thread, and
 * loadBanner runs every step on it: it checks the network, takes the first ad of page type 4,
 * fetches that ad's image, and builds a RelativeLayout that holds the image, a tinted overlay and
 * a hidden centred button. It then posts the layout to the UI thread, runs the show statistic and
 * reports to the notifier with type 4. Each failure stops the load early and reports code 400 with
 * its own message.
 */
package cn.obridex.escore.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.obridex.escore.plaque.PlaqueManager;
import cn.obridex.escore.sdk.score.DownloadHandler;
import cn.obridex.escore.sdk.ui.ImageLoader;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.util.DisplayUtil;
import cn.obridex.escore.sdk.util.DrawableUtil;
import cn.obridex.escore.sdk.util.ImageFetcher;
import cn.obridex.escore.sdk.view.BannerView;
import cn.obridex.escore.sdk.widget.UpdateNotifier;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.List;

/**
 * Loads the banner's ad and its image, and builds the banner's layout with the overlay and the
 * open button that BannerItemClickListener shows on a click.
 */
public class BannerManager {
	// Page type of the banner's ads, beside the plaque's 5.
	static final int PAGE_TYPE = 4;
	/**
	 * Static, so only the latest load's button and overlay are kept; a second banner load replaces
	 * both before BannerItemClickListener can reach the first ones.
	 */
	static Button openButton;
	static View overlayView;

	/**
	 * Returns at once; the result comes only through the notifier, which is called on the worker
	 * thread, not the UI thread.
	 */
	public static void showBanner(final Context context, final BannerView bannerView,
			final int imageType, final UpdateNotifier notifier) {
		new Thread(new Runnable() {
			public void run() {
				loadBanner(context, bannerView, imageType, notifier);
			}
		}).start();
	}

	/**
	 * The context must be an Activity, because the finished layout is handed over with
	 * runOnUiThread after a cast.
	 */
	private static void loadBanner(final Context context, BannerView bannerView, int imageType,
			UpdateNotifier notifier) {
		// Checked first so an offline device fails without trying to fetch the ad list or the
		// image.
		if (!DeviceInfo.isNetworkAvailable(context)) {
			fail(notifier, "网络异常!");
			return;
		}
		// A null or empty list both end as the same data failure; only the first ad of the list is
		// ever used.
		List<WallInfo> list = PlaqueManager.fetchAdList(context, -1, PAGE_TYPE, imageType);
		if (list == null || list.size() == 0) {
			fail(notifier, "获取数据失败!");
			return;
		}
		final WallInfo wallInfo = list.get(0);
		InputStream image = ImageFetcher.openStream(context, wallInfo.adimage_url);
		if (image == null) {
			fail(notifier, "获取图片失败!");
			return;
		}
		// The ad's stated image size is halved and then turned from dp into pixels. For example, a
		// width of 640 becomes 320 dp, which at density 2.0 gives 640 px.
		int width = DisplayUtil.dip2px(context, wallInfo.adimage_width / 2);
		int height = DisplayUtil.dip2px(context, wallInfo.adimage_height / 2);
		RelativeLayout layout = new RelativeLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageDrawable(DrawableUtil.fromStream(image));
		// The click listener gets the layout so it can add the overlay and the button above the
		// image on a click.
		imageView.setOnClickListener(new BannerItemClickListener(wallInfo, context, layout));
		layout.addView(imageView, 0, new RelativeLayout.LayoutParams(width, height));

		overlayView = new View(context);
		overlayView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		overlayView.setBackgroundColor(Color.argb(150, 59, 62, 71));

		openButton = new Button(context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(context, 90.0F), DisplayUtil.dip2px(context, 33.0F));
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		openButton.setLayoutParams(buttonParams);
		// The button starts hidden; the item click listener is what makes it visible.
		openButton.setVisibility(View.GONE);
		// An installed ad (state 3) gets the open image, and every other state gets the download
		// image.
		openButton.setBackgroundDrawable(ImageLoader.fetchDrawable(
				wallInfo.state == 3 ? "openbutton.png" : "downbutton.png"));
		openButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DownloadHandler.getInstance(null).startDownload(context, wallInfo);
			}
		});

		((Activity) context).runOnUiThread(new BannerAttachTask(bannerView, layout));
		// The attach step was only posted, so the statistic and the success callback below can run
		// on this thread before the layout is actually on screen.
		new BannerShowStatTask(context, wallInfo).run();
		if (notifier != null) {
			notifier.updateSuccess(4, 0, 0, "横幅加载成功!");
		}
	}

	/**
	 * Type 4 marks the banner and 400 marks the error; a null notifier silently drops the failure.
	 */
	private static void fail(UpdateNotifier notifier, String message) {
		if (notifier != null) {
			notifier.updateFailed(4, 400, message);
		}
	}
}
