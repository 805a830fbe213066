/*
 * Runs the whole flow under Robolectric against the local AdServer. The mediation host's part
 * registers CoolAdAdapter and makes the adapter, then waits until a plaque dialog is showing and
 * the action log has an entry. The app's part puts a BannerView on screen and shows a banner, then
 * waits for the banner's layout and a second log entry. Each step prints the ad reported as shown,
 * found through shown().
 */
package cn.obridex.escore;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import adserver.AdServer;

import cn.obridex.escore.banner.ObriDexBannerSDK;
import cn.obridex.escore.sdk.view.BannerView;
import cn.obridex.escore.sdk.widget.UpdateNotifier;

import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.d.d;
import com.galribex.interstitial.adapters.CoolAdAdapter;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the mediation host's and the app's part, under Robolectric against the stand-in ad
 * server. It shows the plaque through CoolAdAdapter and a banner in a BannerView, and prints what
 * each shows. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Started before any SDK call, so every request goes to the local server.
		AdServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The mediation host registers the adapter, makes it and hands it its ration.
		AdInstlAdRegistry registry = new AdInstlAdRegistry();
		CoolAdAdapter.load(registry);
		d ration = new d();
		ration.key = "example-app";
		ration.key2 = "example-secret";
		ration.J = "21";
		AdInstlManager manager = new AdInstlManager(activity, registry);
		manager.makeAdapter(19, ration);
		// await also runs the main looper, so dialogs and views posted from SDK threads are
		// actually shown while it waits.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
				&& AdServer.received("uuid_actionlogE.do").size() > 0);
		System.out.println("plaque: dialog showing " + ShadowDialog.getLatestDialog().isShowing()
				+ ", " + shown() + ", impressions reported " + manager.impressions);

		// The app puts a BannerView on screen and shows a banner in it.
		BannerView banner = new BannerView(activity);
		activity.setContentView(banner);
		// The notifier only prints; the waits below check the view and the server log instead.
		ObriDexBannerSDK.getInstance(activity, new UpdateNotifier() {
			public void updateSuccess(int type, int score, int updateScore, String msg) {
				System.out.println("banner notifier: " + msg);
			}

			public void updateFailed(int type, int errorCode, String errorMsg) {
				System.out.println("banner notifier: failed " + errorMsg);
			}
		}).showBanner(banner);
		// More than one entry is needed because the plaque's part already left at least one in the
		// same log.
		TestSupport.await(() -> banner.getChildCount() == 1
				&& AdServer.received("uuid_actionlogE.do").size() > 1);
		// Reaches the banner layout's first child, the ImageView that BannerManager added at index
		// 0.
		ImageView image = (ImageView) ((RelativeLayout) banner.getChildAt(0)).getChildAt(0);
		System.out.println("banner: " + shown() + ", image "
				+ image.getDrawable().getIntrinsicWidth() + "x"
				+ image.getDrawable().getIntrinsicHeight());
	}

	// The ad of the latest show (action 6) in the server's log.
	private static String shown() throws Exception {
		// The loop keeps the id of the last entry whose action is 6, so the latest show wins.
		String id = null;
		for (Map<String, String> log : AdServer.received("uuid_actionlogE.do")) {
			id = "6".equals(log.get("ac")) ? log.get("id") : id;
		}
		// Looks up that id in the server's ad list; an id with no matching ad gives "no ad".
		for (int i = 0; i < AdServer.ads().length(); i++) {
			JSONObject ad = AdServer.ads().getJSONObject(i);
			if (id.equals(ad.getString("id"))) {
				return "ad " + id + " " + ad.getString("title") + " (page type "
						+ ad.getInt("page_type") + ")";
			}
		}
		return "no ad";
	}
}
