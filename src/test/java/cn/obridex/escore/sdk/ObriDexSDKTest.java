/*
 * Checks three things: initInstance stores the app keys and the device uuid, a later init with
 * empty keys leaves them unchanged, and later requests carry the uuid, sid, appId, aik and
 * channel. It also checks that an init with no app id fails and stores no uuid.
 */
package cn.obridex.escore.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import adserver.AdServer;

import cn.obridex.escore.TestSupport;
import cn.obridex.escore.TestSupport.Recorder;
import cn.obridex.escore.sdk.score.ScoreRequests;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.widget.UiStrings;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObriDexSDKTest {

	@Test
	public void initKeepsKeysAndEveryRequestCarriesThem() throws Exception {
		Activity activity = TestSupport.setUp();
		Recorder recorder = new Recorder();
		ObriDexSDK.getInstance(activity, recorder).initInstance("app-1", "secret-1", "21", "t");
		String uuid = DeviceInfo.getUuid(activity);
		// A successful init reports the device uuid as its message.
		assertEquals("[success 0 0 0 " + uuid + "]", recorder.calls.toString());

		// This second init, with empty keys, must not replace the keys from the first.
		ObriDexSDK.getInstance(activity, recorder).initInstance("", "", "", "");
		assertEquals(uuid, DeviceInfo.getUuid(activity));
		// The action log request is read back from the server to see which keys it carried.
		ScoreRequests.logAction(activity, 6, 101, 5, 0, "101");
		List<Map<String, String>> logs = AdServer.received("uuid_actionlogE.do");
		Map<String, String> log = logs.get(logs.size() - 1);
		assertEquals(uuid, log.get("uuid"));
		assertEquals(DeviceInfo.getSid(activity), log.get("sid"));
		assertEquals("app-1", log.get("appId"));
		assertEquals("secret-1", log.get("aik"));
		assertEquals("21", log.get("channel"));
	}

	@Test
	public void initWithNoAppIdFails() throws Exception {
		Activity activity = TestSupport.setUp();
		Recorder recorder = new Recorder();
		ObriDexSDK.getInstance(activity, recorder).initInstance("", "", "", "");
		assertEquals("[failed 0 400 " + UiStrings.sdkLoginFailed + "]", recorder.calls.toString());
		assertEquals("", DeviceInfo.getUuid(activity));
	}
}
