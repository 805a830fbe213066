/*
 * Holds the interstitial's shared state in static fields, along with the steps that fill it.
 * showPlaque makes sure a device uuid exists, then showPlaqueAsync starts one PlaqueLoadTask,
 * guarded by the loading flag. fetchAdList posts to the ad list service and turns its JSON into
 * WallInfo objects. loadAd uses it to prefetch the next ad and open its image stream, raising
 * fetching while it runs. buildLayout creates the views that the click listeners reach through the
 * static container, dialog, openButton and overlayView, so those listeners depend on a layout
 * having been built.
 */
package cn.obridex.escore.plaque;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.ObriDexSDK;
import cn.obridex.escore.sdk.http.HttpUtil;
import cn.obridex.escore.sdk.score.DownloadTask;
import cn.obridex.escore.sdk.ui.ImageLoader;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.util.DisplayUtil;
import cn.obridex.escore.sdk.util.DrawableUtil;
import cn.obridex.escore.sdk.util.ImageFetcher;
import cn.obridex.escore.sdk.util.PackageUtil;
import cn.obridex.escore.sdk.util.Util;
import cn.obridex.escore.sdk.widget.GeneralInfo;
import cn.obridex.escore.sdk.widget.UpdateNotifier;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen interstitial (plaque / 插屏) manager. Fetches an ad list,
 * downloads the creative image, and builds the dialog layout with a close
 * button and clickable banner.
 */
public class PlaqueManager {
	/**
	 * buildLayout uses this to choose the open or the download image for the button; it is set
	 * from the first ad in the list.
	 */
	static Boolean installed = false;
	/**
	 * 1 while a PlaqueLoadTask is pending; showPlaqueAsync checks and sets it, and the task resets
	 * it to 0.
	 */
	static int loading = 0;
	/**
	 * 1 while loadAd is prefetching; PlaqueLoadTask sleeps while it is 1.
	 */
	static int fetching = 0;
	/**
	 * Replaced on each buildLayout call. Its children are the image at 0, the close button at 1
	 * and, while expanded, the overlay at 2 and the open button at 3.
	 */
	static RelativeLayout container;
	/**
	 * Set by the show tasks on the UI thread and dismissed by the click listeners.
	 */
	static Dialog dialog;
	/**
	 * Open stream to the prefetched ad's image, or null when no prefetch produced one;
	 * PlaqueLoadTask reads it to the end.
	 */
	static InputStream imageStream;
	/**
	 * In-memory copy of the image, which buildLayout hands to the image view.
	 */
	static InputStream imageData;
	/**
	 * The ad chosen by the last prefetch, paired with imageStream.
	 */
	static WallInfo currentInfo;
	/**
	 * Clone of the ad whose image was last copied into imageData.
	 */
	static WallInfo cachedInfo;
	/**
	 * Rebuilt by buildLayout; PlaqueBannerClickListener adds and removes it along with
	 * overlayView.
	 */
	static Button openButton;
	static ImageView overlayView;

	/**
	 * Prefetches the next plaque ad and its image.
	 */
	public static void loadAd(Context context, int creativeType) {
		// fetching is raised and imageStream cleared first, so a waiting load task neither reads a
		// stale stream nor starts before the new one is known.
		fetching = 1;
		imageStream = null;
		int size = 3;
		if (creativeType == 2) {
			size = 2;
		}
		List<WallInfo> adList = fetchAdList(context, -1, 5, size);

		// An empty or failed list leaves imageStream null, which sends the next load task down its
		// own fetch path.
		if (adList != null && adList.size() > 0) {
			currentInfo = adList.get(0);

			installed = PackageUtil.isInstalled(context,
					currentInfo.packageName);

			imageStream = ImageFetcher.openStream(context,
					currentInfo.adimage_url);
		}
		fetching = 0;
	}

	public static void showPlaque(Context ctx, int type,
			UpdateNotifier updateScoreNotifier) {

		try {
			// Without a uuid, the SDK instance is initialised with empty strings and a
			// PlaqueInitNotifier that carries the same context, type and notifier; on that path
			// the plaque is not shown directly.
			String uuid = DeviceInfo.getUuid(ctx);

			if (uuid != null && !uuid.equals("")) {
				showPlaqueAsync(ctx, type,
						updateScoreNotifier);
			} else {
				ObriDexSDK instance = ObriDexSDK.getInstance(ctx,
						new PlaqueInitNotifier(ctx, type,
								updateScoreNotifier));
				instance.initInstance("", "", "", "");
			}

		} catch (Exception e) {
			// Any exception is reported as type 5 with code 400.
			if (updateScoreNotifier != null) {
				updateScoreNotifier.updateFailed(5, 400, "异常!");
			}
		}
	}

	public static synchronized void showPlaqueAsync(Context context, int type,
			UpdateNotifier updateScoreNotifier) {
		// synchronized plus the loading flag allow one pending load at a time; a second call while
		// loading is 1 returns with no notifier callback.
		if (loading == 1) {
			return;
		}
		loading = 1;
		new Thread(new PlaqueLoadTask(context, type,
				updateScoreNotifier)).start();
	}

	/**
	 * Returns null on no network, no response, a non-ok status, bad JSON or an empty adList;
	 * otherwise it returns the parsed ads.
	 */
	public static List fetchAdList(Context context, int pageNo, int wallType,
			int imageSize) {
		if (!DeviceInfo.isNetworkAvailable(context)) {
			return null;
		}
		// pageSize is fixed at 10; wallType is sent as page_type and imageSize as image_type.
		byte[] data = HttpUtil
				.postEncoded(
						context,
						"http://sdk.adwall.example/EScore_Service/visit/page_adlistE.do",
						"sid=" + DeviceInfo.getSid(context) + "&uuid="
								+ DeviceInfo.getUuid(context) + "&pageNo="
								+ pageNo + "&pageSize=" + 10 + "&page_type="
								+ wallType + "&image_type=" + imageSize);
		if (data == null) {
			return null;
		}
		try {
			JSONObject json = Util.Bytes2Json(data);
			String status = json.getString("status");
			JSONObject dataJObj = json
					.getJSONObject("data");

			if (dataJObj != null) {
				if (status.equalsIgnoreCase("ok")) {
					List<WallInfo> adList = new ArrayList<WallInfo>();
					// Page totals are read only for wall types 0 to 2, and only while
					// AppConfig.resultSize is still 0; the plaque's type 5 skips this.
					if (wallType == 0 || wallType == 1 || wallType == 2) {
						JSONObject wallPageJSONObject = dataJObj
								.getJSONObject("wallPage");

						if (AppConfig.resultSize == 0) {
							AppConfig.resultSize = wallPageJSONObject
									.getInt("resultSize");
							AppConfig.pageCount = wallPageJSONObject
									.getInt("pageCount");
						}
					}
					JSONArray adsJSONArray = dataJObj
							.getJSONArray("adList");

					if (adsJSONArray != null && adsJSONArray.length() > 0) {
						for (int n = 0; n < adsJSONArray.length(); n++) {
							// An ad that fails to parse comes back null and is skipped instead of
							// failing the whole list.
							WallInfo wallInfo = parseWallInfo(
									adsJSONArray.getJSONObject(n), wallType);
							if (wallInfo != null) {
								// An installed app forces state 3, whatever the server sent.
								if (PackageUtil
										.isInstalled(context, wallInfo.packageName)) {
									wallInfo.state = 3;
								}
								// An ad still in state 0 with a cached download task takes that
								// task's state, looked up by the id as a string.
								if (wallInfo.state == 0) {
									DownloadTask downloadTask = DownloadCache.tasks
											.get(String
													.valueOf(wallInfo.id));
									if (downloadTask != null) {
										wallInfo.state = downloadTask.wallInfo.state;
									}
								}
								adList.add(wallInfo);
							}
						}
						return adList;
					}
				} else if (status.equalsIgnoreCase("error")) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Any missing or mistyped field, including any in the nested general object, makes the whole
	 * ad null.
	 */
	private static WallInfo parseWallInfo(JSONObject adJSONObject, int wallType) {
		try{
			WallInfo wallInfo = new WallInfo();
			wallInfo.id = adJSONObject
					.getInt("id");
			wallInfo.ownerId = adJSONObject
					.getInt("adv_id");
			wallInfo.resourceSize = adJSONObject
					.getInt("resourceSize");
			wallInfo.title = adJSONObject
					.getString("title");
			wallInfo.resourceUrl = adJSONObject
					.getString("resourceUrl");
			wallInfo.fileName = adJSONObject
					.getString("fileName");
			wallInfo.packageName = adJSONObject
					.getString("packageName");
			wallInfo.page_type = adJSONObject
					.getInt("page_type");

			wallInfo.interval = adJSONObject
					.getInt("interval");
			wallInfo.adimage_url = adJSONObject
					.getString("adimage_url");
			wallInfo.adimage_width = adJSONObject
					.getInt("adimage_width");
			wallInfo.adimage_height = adJSONObject
					.getInt("adimage_height");
			wallInfo.ad_url = adJSONObject
					.getString("ad_url");
			wallInfo.ad_type = adJSONObject
					.getInt("ad_type");
			JSONObject generalJSONObject = adJSONObject
					.getJSONObject("general");

			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = generalJSONObject
					.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = generalJSONObject
					.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = generalJSONObject
					.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = generalJSONObject
					.getString("wall_left_third");

			wallInfo.generalInfo.wall_right = generalJSONObject
					.getString("wall_right");
			wallInfo.generalInfo.wall_desc = generalJSONObject
					.getString("wall_desc");

			return wallInfo;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Creates fresh views on each call and overwrites the static container, openButton and
	 * overlayView.
	 */
	static LinearLayout buildLayout(Context context, WallInfo wallInfo,
			int imageWidth, int imageHeight) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		// A dim grey backdrop, set to alpha 150 of 255.
		layout.setBackgroundColor(Color.rgb(59, 62, 71));
		layout.getBackground().setAlpha(150);

		container = new RelativeLayout(context);
		container
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		container.setGravity(Gravity.CENTER);

		Button closeButton = new Button(context);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(context, 25.0F), DisplayUtil.dip2px(context,
						25.0F));
		// 123 is the id given to the image view below, so the close button aligns to the image's
		// right edge.
		closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 123);
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setBackgroundDrawable(ImageLoader
				.fetchDrawable("close.png"));

		openButton = new Button(context);
		RelativeLayout.LayoutParams openButtonParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(context, 225.0F), DisplayUtil.dip2px(context,
						82.0F));
		openButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		openButton.setLayoutParams(openButtonParams);
		// Hidden until a tap on the image expands the overlay.
		openButton.setVisibility(View.GONE);
		if (installed) {
			openButton.setBackgroundDrawable(ImageLoader
					.fetchDrawable("openbutton.png"));
		} else {
			openButton.setBackgroundDrawable(ImageLoader
					.fetchDrawable("downbutton.png"));
		}

		// Reads the static imageData, so PlaqueLoadTask must fill it before calling.
		PlaqueImageView bannerImageView = new PlaqueImageView(context,
				imageData, false);
		bannerImageView.setId(123);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(context, imageWidth),
				DisplayUtil.dip2px(context, imageHeight));
		bannerImageView.setLayoutParams(imageParams);
		bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerImageView.setImageDrawable(DrawableUtil.fromStream(imageData));

		// Only the image and the close button are added; the overlay is created here but only
		// added by PlaqueBannerClickListener on expand.
		container.addView(bannerImageView, 0);
		overlayView = createOverlay(context, imageWidth, imageHeight);
		container.addView(closeButton, 1);

		layout.addView(container);

		openButton.setOnClickListener(new PlaqueButtonClickListener(wallInfo, context));
		closeButton.setOnClickListener(new PlaqueDismissListener());
		bannerImageView.setOnClickListener(new PlaqueBannerClickListener(wallInfo, context));
		return layout;
	}

	/**
	 * Same size as the image and the same dim grey as the backdrop, so it lies over the image when
	 * inserted at index 2.
	 */
	private static ImageView createOverlay(Context context, float imageWidth,
			float imageHeight) {
		ImageView overlay = new ImageView(context);
		overlay.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dip2px(
				context, imageWidth), DisplayUtil.dip2px(context, imageHeight)));
		overlay.setScaleType(ImageView.ScaleType.FIT_XY);
		overlay.setBackgroundColor(Color.rgb(59, 62, 71));
		overlay.getBackground().setAlpha(150);
		return overlay;
	}


}
