/*
 * Drives the banner SDK against the local ad server. It checks that showBanner initialises the SDK
 * from a stored appId, shows and logs the ad, and reports failure when there is no banner ad. It
 * then checks that each ad_type gives the banner its own click action.
 */
package cn.obridex.escore.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import adserver.AdServer;

import cn.obridex.escore.TestSupport;
import cn.obridex.escore.TestSupport.Recorder;
import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.score.DownloadTask;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.view.BannerView;
import cn.obridex.escore.sdk.view.DetailActivity;
import cn.obridex.escore.sdk.view.WebActivity;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private static final String SHOWN = "success 4 0 0 横幅加载成功!";

	/** Shows the banner ad, given that ad_type, and gives its layout. */
	private static RelativeLayout show(Activity activity, BannerView view, int adType)
			throws Exception {
		// Only the third served ad is changed; the assertions show it is ad 201 with page type 4,
		// and its ad_type decides what a click on the banner does.
		AdServer.ads().getJSONObject(2).put("ad_type", adType);
		Recorder recorder = new Recorder();
		ObriDexBannerSDK.getInstance(activity, recorder).showBanner(view);
		// Waits for both the success callback and the single layout child, since the caller casts
		// child 0 straight away.
		TestSupport.await(() -> recorder.calls.contains(SHOWN) && view.getChildCount() == 1);
		return (RelativeLayout) view.getChildAt(0);
	}

	/**
	 * The activity has no SDK init, only an appId in preferences, so showBanner has to initialise
	 * the SDK before it can fetch.
	 */
	@Test
	public void initsFirstThenShowsAndLogsTheBanner() throws Exception {
		Activity activity = TestSupport.setUp();
		DeviceInfo.preferences(activity).edit().putString("appId", "app-1").commit();
		BannerView view = new BannerView(activity);
		activity.setContentView(view);
		RelativeLayout layout = show(activity, view, 2);
		assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
		// The display is logged as action 6, carrying the ad's id and page type 4.
		Map<String, String> log = TestSupport.sent(activity, "uuid_actionlogE.do", "ac", "6").get(0);
		assertEquals("201 4", log.get("id") + " " + log.get("page_type"));

		// With the banner ad gone the fetch fails with code 400; the views are cleared first so
		// the empty-view check proves nothing new was added.
		AdServer.ads().remove(2);
		view.removeAllViews();
		Recorder recorder = new Recorder();
		ObriDexBannerSDK.getInstance(activity, recorder).showBanner(view);
		TestSupport.await(recorder.has("failed 4 400 获取数据失败!"));
		assertEquals(0, view.getChildCount());
	}

	@Test
	public void clicksByAdType() throws Exception {
		Activity activity = TestSupport.initedActivity();
		BannerView view = new BannerView(activity);
		activity.setContentView(view);

		// ad_type 0 opens DetailActivity with the ad and adType 4.
		show(activity, view, 0).getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(201, ((WallInfo) intent.getSerializableExtra("wallInfo")).id.intValue());
		assertEquals(4, intent.getIntExtra("adType", 0));

		show(activity, view, 1).getChildAt(0).performClick();
		assertEquals(WebActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://sdk.adwall.example/page/201.html", AppConfig.webWallInfo.ad_url);

		// A downloaded app clicked again is downloaded anew.
		View image = show(activity, view, 3).getChildAt(0);
		image.performClick();
		// State 2 marks a finished download, and the second click must come after it.
		TestSupport.await(() -> DownloadCache.tasks.get("201").wallInfo.state == 2);
		DownloadTask first = DownloadCache.tasks.get("201");
		image.performClick();
		assertNotSame(first, DownloadCache.tasks.get("201"));
		TestSupport.await(() -> DownloadCache.tasks.get("201").wallInfo.state == 2);

		// Clearing the cache lets the last assertion prove that the open button itself started the
		// download.
		DownloadCache.tasks.clear();
		RelativeLayout layout = show(activity, view, 2);
		layout.getChildAt(0).performClick();
		// ad_type 2 expands the banner in place: two views are added, the open button among them,
		// and action 4 is logged. A second click folds it back to the image alone.
		assertEquals(3, layout.getChildCount());
		assertEquals(View.VISIBLE, BannerManager.openButton.getVisibility());
		TestSupport.await(() -> !TestSupport.sent(activity, "uuid_actionlogE.do", "ac", "4").isEmpty());
		layout.getChildAt(0).performClick();
		assertEquals(1, layout.getChildCount());
		assertEquals(View.GONE, BannerManager.openButton.getVisibility());
		BannerManager.openButton.performClick();
		assertNotNull(DownloadCache.tasks.get("201"));
	}
}
