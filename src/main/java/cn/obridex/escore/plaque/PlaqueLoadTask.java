/*
 * The background worker behind showPlaqueAsync, which puts one interstitial on screen. If a
 * prefetched image stream is waiting it uses that ad; otherwise it fetches the list and the image
 * itself. Either way it copies the image into memory, builds the layout, posts a show task to the
 * Activity's UI thread, logs an impression and prefetches the next ad. It clears the loading flag
 * that showPlaqueAsync set, and it waits while fetching is 1 so it does not read imageStream in
 * the middle of a prefetch.
 */
package cn.obridex.escore.plaque;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import cn.obridex.escore.sdk.score.ScoreRequests;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.util.ImageFetcher;
import cn.obridex.escore.sdk.util.PackageUtil;
import cn.obridex.escore.sdk.widget.UpdateNotifier;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

class PlaqueLoadTask implements Runnable {
	private final Context context;
	private final int type;
	private final UpdateNotifier notifier;

	PlaqueLoadTask(Context context, int type,
			UpdateNotifier updateScoreNotifier) {
		this.context = context;
		this.type = type;
		this.notifier = updateScoreNotifier;
	}

	@Override
	public void run() {
		// Wait for a running prefetch to finish
		while (PlaqueManager.fetching == 1) {
			try {
				// Polls once a second with no timeout; an interrupt is printed and the loop goes
				// on.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (PlaqueManager.imageStream != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			try {
				int count;
				// Reads the whole stream in 1 KB chunks into memory and stores it as imageData,
				// which buildLayout reads.
				while ((count = PlaqueManager.imageStream.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}
				PlaqueManager.imageData = new ByteArrayInputStream(
						bytes.toByteArray());
				bytes.flush();
				bytes.close();
				// cachedInfo is cloned only after the copy succeeds; if reading throws, it keeps
				// its previous value.
				PlaqueManager.cachedInfo = (WallInfo) PlaqueManager.currentInfo.clone();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The ad's stated size is halved before dip conversion: a 600x500 ad is built at
			// 300x250 dip.
			LinearLayout rootView = PlaqueManager.buildLayout(context,
					PlaqueManager.cachedInfo,
					PlaqueManager.currentInfo.adimage_width / 2,
					PlaqueManager.currentInfo.adimage_height / 2);

			// The context is cast to Activity, so callers must pass one; a finishing Activity gets
			// no dialog and no impression log.
			if (context != null && !((Activity) context).isFinishing()) {
				((Activity) context).runOnUiThread(new PlaqueShowTask(this, context, rootView, notifier));
				ScoreRequests.logAction(context, 6,
						PlaqueManager.currentInfo.id, PlaqueManager.currentInfo.page_type,
						PlaqueManager.currentInfo.bannerTag, PlaqueManager.currentInfo.id + "");
			}
			// loading is cleared before the synchronous prefetch, so a new request can start
			// meanwhile; its task then waits on fetching until loadAd resets it to 0.
			PlaqueManager.fetching = 1;
			PlaqueManager.loading = 0;
			PlaqueManager.loadAd(context, type);
		} else {
			if (!DeviceInfo.isNetworkAvailable(context)) {
				if (notifier != null) {
					notifier.updateFailed(5, 400, "网络异常!");
				}
			} else {
				// Image type 3 is requested unless type is 2, which requests 2; loadAd makes the
				// same choice.
				int size = 3;
				if (type == 2) {
					size = 2;
				}
				List<WallInfo> list = PlaqueManager.fetchAdList(context, -1, 5, size);

				if (list != null && list.size() > 0) {
					WallInfo wallInfo = list.get(0);

					// installed must be set before buildLayout, which uses it to pick the open or
					// download button image.
					PlaqueManager.installed = PackageUtil.isInstalled(context,
							wallInfo.packageName);

					PlaqueManager.imageStream = ImageFetcher.openStream(context,
							wallInfo.adimage_url);

					if (PlaqueManager.imageStream != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						try {
							int count;
							while ((count = PlaqueManager.imageStream.read(buffer)) != -1) {
								bytes.write(buffer, 0, count);
							}
							PlaqueManager.imageData = new ByteArrayInputStream(
									bytes.toByteArray());
							bytes.flush();
							bytes.close();
							PlaqueManager.cachedInfo = (WallInfo) wallInfo
									.clone();
						} catch (Exception e) {
							e.printStackTrace();
						}

						LinearLayout rootView = PlaqueManager.buildLayout(
								context, wallInfo,
								wallInfo.adimage_width / 2,
								wallInfo.adimage_height / 2);
						if (context != null
								&& !((Activity) context).isFinishing()) {
							((Activity) context)
									.runOnUiThread(new PlaqueShowTaskAlt(this, context, rootView, notifier));
							ScoreRequests.logAction(context, 6,
									wallInfo.id, wallInfo.page_type, wallInfo.bannerTag,
									wallInfo.id + "");
						}
						PlaqueManager.loadAd(context, type);
					} else if (notifier != null) {
						// Failures are reported as type 5 with code 400 and a message.
						notifier.updateFailed(5, 400, "获取图片失败!");
					}
				} else if (notifier != null) {
					notifier.updateFailed(5, 400, "获取数据失败!");
				}
			}
			// loading is cleared on every outcome of this branch, including the failures reported
			// above.
			PlaqueManager.loading = 0;
		}
	}
}
