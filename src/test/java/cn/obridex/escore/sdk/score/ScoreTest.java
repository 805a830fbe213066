/*
 * Tests ScoreManager and ScoreRequests against the local ad server. It checks that the score
 * follows the server's answers, that nothing is sent with no network, and that the action log,
 * feedback and coop-info requests carry their fields.
 */
package cn.obridex.escore.sdk.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import adserver.AdServer;

import cn.obridex.escore.TestSupport;
import cn.obridex.escore.TestSupport.Recorder;
import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	private static WallInfo ad(int id) {
		WallInfo wallInfo = new WallInfo();
		wallInfo.id = id;
		wallInfo.page_type = 5;
		return wallInfo;
	}

	/**
	 * The calls are read right after the last request with no wait, so each request here reports
	 * to the listener before it returns.
	 */
	@Test
	public void scoreAccountFollowsTheServer() throws Exception {
		Activity activity = TestSupport.initedActivity();
		Recorder recorder = new Recorder();
		ScoreManager manager = new ScoreManager();
		manager.setListener(recorder);
		manager.getScore(activity);
		manager.consumeScore(activity, 30);
		manager.addScore(activity, ad(102));
		manager.consumeScore(activity, 500);
		manager.addScore(activity, ad(102));
		// Each entry reads outcome, request kind (1 get, 2 consume, 3 add), then score, change and
		// unit, or else an error code and message. The score starts at 100, consuming 30 leaves
		// 70, and ad 102 adds 30 back to 100. Consuming 500 is more than 100 and fails with 1001,
		// and adding ad 102 a second time fails with 1003.
		assertEquals("[success 1 100 0 积分, success 2 70 30 积分, success 3 100 30 积分,"
				+ " failed 2 1001 积分不足!, failed 3 1003 已经激活]", recorder.calls.toString());
	}

	@Test
	public void withNoNetworkNothingIsSent() throws Exception {
		Activity activity = TestSupport.initedActivity();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Recorder recorder = new Recorder();
		ScoreManager manager = new ScoreManager();
		manager.setListener(recorder);
		manager.getScore(activity);
		manager.consumeScore(activity, 1);
		manager.addScore(activity, ad(101));
		ScoreRequests.logAction(activity, 4, 101, 5, 0, "101");
		// Each manager call reports code 404; logAction has no listener, so it reports nothing.
		assertEquals("[failed 1 404 当前网络不可用, 请检查网络!, failed 2 404 当前网络不可用, 请检查网络!,"
				+ " failed 3 404 当前网络不可用, 请检查网络!]", recorder.calls.toString());
		assertEquals(0, TestSupport.sent(activity, "", "uuid", DeviceInfo.getUuid(activity)).size());
	}

	@Test
	public void actionLogFeedbackAndCoopInfoReachTheServer() throws Exception {
		Activity activity = TestSupport.initedActivity();
		String uuid = DeviceInfo.getUuid(activity);
		ScoreRequests.logAction(activity, 4, 102, 5, 3, "102");
		List<Map<String, String>> logs = AdServer.received("uuid_actionlogE.do");
		Map<String, String> log = logs.get(logs.size() - 1);
		assertEquals(uuid + " 4 102 5 3 102", log.get("uuid") + " " + log.get("ac") + " "
				+ log.get("id") + " " + log.get("page_type") + " " + log.get("bannerTag") + " "
				+ log.get("ids"));

		// sendFeedback gives ok when the feedback is accepted, and null for empty text.
		assertEquals("ok", ScoreRequests.sendFeedback(activity, "很好用", "a@example.com"));
		assertNull(ScoreRequests.sendFeedback(activity, "", "a@example.com"));

		int coopRequests = AdServer.received("uuid_getCoopInfo.do").size();
		// With no coop info set, fetchCoopInfo sends nothing, so the request count stays the same.
		AppConfig.coopInfo = "";
		ScoreRequests.fetchCoopInfo(activity);
		assertEquals(coopRequests, AdServer.received("uuid_getCoopInfo.do").size());
		AppConfig.coopInfo = "partner-9";
		ScoreRequests.fetchCoopInfo(activity);
		List<Map<String, String>> coop = AdServer.received("uuid_getCoopInfo.do");
		assertEquals("partner-9 " + uuid, coop.get(coop.size() - 1).get("coop_info") + " "
				+ coop.get(coop.size() - 1).get("uuid"));
	}
}
