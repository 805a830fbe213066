/*
 * Builds DetailActivity and WebActivity with ads from the local server and checks what they show
 * by walking their view trees. The detail screen fills in only after it loads the ad's details, so
 * the test waits until its download button appears. An unknown ad id makes it show the network
 * error text instead. The web screen reads its ad from the static AppConfig.webWallInfo.
 */
package cn.obridex.escore.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obridex.escore.TestSupport;
import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.plaque.PlaqueManager;
import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.widget.UiStrings;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Each view below the given one, in order. */
	private static void collect(View view, List<View> views) {
		// Depth-first, with each parent before its children, so views come in layout order.
		views.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), views);
			}
		}
	}

	private static String texts(List<View> views) {
		StringBuilder texts = new StringBuilder();
		for (View view : views) {
			if (view instanceof TextView) {
				// Each text ends with a bar, so the joined string ends with one too.
				texts.append(((TextView) view).getText()).append('|');
			}
		}
		return texts.toString();
	}

	private static DetailActivity detail(WallInfo wallInfo) {
		Intent intent = new Intent().putExtra("wallInfo", wallInfo).putExtra("adType", 5);
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	@Test
	public void detailScreenShowsTheAdAndDownloads() throws Exception {
		Activity activity = TestSupport.initedActivity();
		List<WallInfo> ads = PlaqueManager.fetchAdList(activity, 1, 5, 3);
		DetailActivity screen = detail(ads.get(0));
		List<View> views = new ArrayList<View>();
		TestSupport.await(() -> {
			views.clear();
			collect(screen.findViewById(android.R.id.content), views);
			return texts(views).contains(UiStrings.downloadNow);
		});
		assertEquals("星际农场|版本: 1.2|大小: 4.0MB|类别: 休闲|语言: 中文|开发者: 七号工作室|在星空下种田, 收获星光。|"
				+ UiStrings.back + "|" + UiStrings.downloadNow + "|", texts(views));
		int images = 0;
		for (View view : views) {
			images += view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
		}
		assertEquals(3, images);

		Button download = null;
		for (View view : views) {
			if (view instanceof Button && ((Button) view).getText().equals(UiStrings.downloadNow)) {
				download = (Button) view;
			}
		}
		// Pressing download queues a task for ad 101.
		download.performClick();
		assertNotNull(DownloadCache.tasks.get("101"));
		((Button) views.get(views.indexOf(download) - 1)).performClick();
		assertTrue(screen.isFinishing());

		WallInfo unknown = ads.get(0);
		// This changes the same WallInfo object held in the list. Id 999 matches no ad, so the
		// server answers with an error and the screen shows the network error text.
		unknown.id = 999;
		DetailActivity failed = detail(unknown);
		TestSupport.await(() -> {
			views.clear();
			collect(failed.findViewById(android.R.id.content), views);
			return texts(views).contains(UiStrings.networkError);
		});
	}

	@Test
	public void webScreenOpensTheAdUrl() throws Exception {
		Activity activity = TestSupport.initedActivity();
		AppConfig.webWallInfo = (WallInfo) PlaqueManager.fetchAdList(activity, 1, 5, 3).get(1);
		WebActivity screen = Robolectric.buildActivity(WebActivity.class).setup().get();
		List<View> views = new ArrayList<View>();
		collect(screen.findViewById(android.R.id.content), views);
		for (View view : views) {
			if (view instanceof WebView) {
				assertEquals("http://sdk.adwall.example/page/102.html",
						shadowOf((WebView) view).getLastLoadedUrl());
				// Only the first WebView found is checked.
				return;
			}
		}
		throw new AssertionError("no WebView");
	}
}
