/*
 * Tests the plaque SDK against the local ad server: it shows and logs a plaque, prefetches the
 * next one, reports each kind of failure, and runs the four click behaviours chosen by ad_type.
 * The show helper sets ad_type on the first served ad, asks for a plaque and waits for the success
 * callback. After that, PlaqueManager's static dialog, container and openButton hold the shown
 * plaque.
 */
package cn.obridex.escore.plaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import adserver.AdServer;

import cn.obridex.escore.TestSupport;
import cn.obridex.escore.TestSupport.Recorder;
import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.view.DetailActivity;
import cn.obridex.escore.sdk.view.WebActivity;
import cn.obridex.escore.sdk.widget.WallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaqueTest {
	private static final String SHOWN = "success 5 0 0 插屏加载成功!";

	/** Shows the plaque of the first page type 5 ad, given that ad_type. */
	private static Recorder show(Activity activity, int adType) throws Exception {
		// Ad 0 is ad 101. Ads 0 and 1 are the only page type 5 ads, since removing both leaves the
		// server with none to send.
		AdServer.ads().getJSONObject(0).put("ad_type", adType);
		Recorder recorder = new Recorder();
		// The argument to getPlaque is sent as image_type on the ad list request.
		ObriDexPlaqueSDK.getInstance(activity, recorder).getPlaque(3);
		TestSupport.await(recorder.has(SHOWN));
		return recorder;
	}

	@Test
	public void showsThePlaqueLogsItAndPrefetchesTheNext() throws Exception {
		Activity activity = TestSupport.initedActivity();
		show(activity, 0);
		// Child 0 of the container is the ad image; child 1 is the close control, which has a
		// background.
		assertTrue(PlaqueManager.dialog.isShowing());
		assertNotNull(((ImageView) PlaqueManager.container.getChildAt(0)).getDrawable());
		assertNotNull(PlaqueManager.container.getChildAt(1).getBackground());
		assertEquals("3", TestSupport.sent(activity, "page_adlistE.do", "page_type", "5").get(0).get("image_type"));
		TestSupport.await(() -> TestSupport.sent(activity, "uuid_actionlogE.do", "ac", "6").size() == 1);
		assertEquals("101", TestSupport.sent(activity, "uuid_actionlogE.do", "ac", "6").get(0).get("id"));

		// The next plaque is the prefetched ad: it shows with no ad left on the server.
		TestSupport.await(() -> TestSupport.sent(activity, "page_adlistE.do", "page_type", "5").size() == 2
				&& PlaqueManager.fetching == 0);
		// The wait above makes sure the prefetch request has been sent and no fetch is running
		// before the dialog closes.
		PlaqueManager.dialog.dismiss();
		// Index 1 is removed before index 0 so that both indexes stay valid and both page type 5
		// ads go.
		AdServer.ads().remove(1);
		AdServer.ads().remove(0);
		show(activity, 0);
		TestSupport.await(() -> TestSupport.sent(activity, "uuid_actionlogE.do", "id", "102").size() == 1);

		// That prefetch found no ad: the plaque after it is fetched afresh and shows its image.
		TestSupport.await(() -> TestSupport.sent(activity, "page_adlistE.do", "page_type", "5").size() == 3
				&& PlaqueManager.fetching == 0);
		PlaqueManager.dialog.dismiss();
		// start reloads the data file, so the removed ads are served again.
		AdServer.start();
		show(activity, 0);
		assertEquals(600, ((ImageView) PlaqueManager.container.getChildAt(0)).getDrawable().getIntrinsicWidth());
	}

	/**
	 * Without an appId, getPlaque reports the login failure at once, with no wait. Once an appId
	 * is stored, the same call initialises the SDK and shows the plaque.
	 */
	@Test
	public void initsTheSdkFirstAndReportsEachFailure() throws Exception {
		Activity activity = TestSupport.setUp();
		Recorder recorder = new Recorder();
		ObriDexPlaqueSDK.getInstance(activity, recorder).getPlaque(2);
		assertEquals("[failed 0 400 SDK登录失败!]", recorder.calls.toString());
		DeviceInfo.preferences(activity).edit().putString("appId", "app-1").commit();
		ObriDexPlaqueSDK.getInstance(activity, recorder).getPlaque(2);
		TestSupport.await(recorder.has(SHOWN));
		assertEquals("2", TestSupport.sent(activity, "page_adlistE.do", "page_type", "5").get(0).get("image_type"));

		TestSupport.setUp();
		// The server reads the image size from the fourth path segment, but /img/none has only
		// three. The image request therefore gets 404 and the plaque fails with the image error.
		AdServer.ads().getJSONObject(0).put("adimage_url", "http://sdk.adwall.example/img/none");
		ObriDexPlaqueSDK.getInstance(activity, recorder).getPlaque(3);
		TestSupport.await(recorder.has("failed 5 400 获取图片失败!"));
		AdServer.ads().remove(1);
		AdServer.ads().remove(0);
		ObriDexPlaqueSDK.getInstance(activity, recorder).getPlaque(3);
		TestSupport.await(recorder.has("failed 5 400 获取数据失败!"));
		// With no active network, a third, distinct failure message is reported.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ObriDexPlaqueSDK.getInstance(activity, recorder).getPlaque(3);
		TestSupport.await(recorder.has("failed 5 400 网络异常!"));
	}

	/**
	 * Clicking the image of an ad_type 0 plaque opens DetailActivity with ad 101 and adType 5; the
	 * close control dismisses the dialog and reports a closed callback.
	 */
	@Test
	public void detailClickAndCloseButton() throws Exception {
		Activity activity = TestSupport.initedActivity();
		Recorder recorder = show(activity, 0);
		PlaqueManager.container.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(101, ((WallInfo) intent.getSerializableExtra("wallInfo")).id.intValue());
		assertEquals(5, intent.getIntExtra("adType", 0));

		PlaqueManager.container.getChildAt(1).performClick();
		TestSupport.await(recorder.has("success 5 1 0 插屏已关闭!"));
		assertFalse(PlaqueManager.dialog.isShowing());
	}

	@Test
	public void webClickOpensTheAdUrl() throws Exception {
		Activity activity = TestSupport.initedActivity();
		show(activity, 1);
		PlaqueManager.container.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://sdk.adwall.example/page/101.html", AppConfig.webWallInfo.ad_url);
	}

	/**
	 * With ad_type 3, a click on the image closes the dialog and queues a download of ad 101.
	 */
	@Test
	public void downloadClickDismissesAndDownloads() throws Exception {
		Activity activity = TestSupport.initedActivity();
		show(activity, 3);
		PlaqueManager.container.getChildAt(0).performClick();
		assertFalse(PlaqueManager.dialog.isShowing());
		assertNotNull(DownloadCache.tasks.get("101"));
	}

	@Test
	public void otherClickExpandsAndFoldsAndTheOpenButtonDownloads() throws Exception {
		Activity activity = TestSupport.initedActivity();
		show(activity, 2);
		View image = PlaqueManager.container.getChildAt(0);
		image.performClick();
		assertEquals(View.VISIBLE, PlaqueManager.openButton.getVisibility());
		// Expanding adds two views after the image and the close control, with the open button
		// last at index 3; folding removes both.
		assertEquals(PlaqueManager.openButton, PlaqueManager.container.getChildAt(3));
		TestSupport.await(() -> TestSupport.sent(activity, "uuid_actionlogE.do", "ac", "4").size() == 1);
		image.performClick();
		assertEquals(View.GONE, PlaqueManager.openButton.getVisibility());
		assertEquals(2, PlaqueManager.container.getChildCount());

		image.performClick();
		// The image is expanded again first, so the open button is showing before it is pressed.
		PlaqueManager.openButton.performClick();
		assertFalse(PlaqueManager.dialog.isShowing());
		assertNotNull(DownloadCache.tasks.get("101"));
	}
}
