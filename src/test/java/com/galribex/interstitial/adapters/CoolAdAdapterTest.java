/*
 * Tests CoolAdAdapter, registered under key 19, through an AdInstlManager. Making the adapter
 * stores the ration's keys, shows a plaque and counts one impression, and clear logs action 7. In
 * TEST run mode a literal app id is stored, and a plaque that finds no ad counts one rotation.
 */
package com.galribex.interstitial.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import adserver.AdServer;

import cn.obridex.escore.TestSupport;
import cn.obridex.escore.sdk.util.DeviceInfo;

import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlTargeting;
import com.galribex.interstitial.d.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoolAdAdapterTest {

	private static AdInstlManager manager(Activity activity) {
		AdInstlAdRegistry registry = new AdInstlAdRegistry();
		CoolAdAdapter.load(registry);
		assertEquals(CoolAdAdapter.class, registry.adapterClassForKey(19));
		return new AdInstlManager(activity, registry);
	}

	private static d ration() {
		d ration = new d();
		ration.key = "app-7";
		ration.key2 = "secret-7";
		ration.J = "33";
		return ration;
	}

	@Test
	public void initShowsThePlaqueReportsAnImpressionAndClearLogsTheClose() throws Exception {
		Activity activity = TestSupport.setUp();
		AdInstlManager manager = manager(activity);
		AdInstlAdapter adapter = manager.makeAdapter(19, ration());
		assertEquals("app-7 secret-7 33", DeviceInfo.getAppId(activity) + " "
				+ DeviceInfo.getAik(activity) + " " + DeviceInfo.getChannel(activity));
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, manager.impressions);

		adapter.clear();
		TestSupport.await(() -> !TestSupport.sent(activity, "uuid_actionlogE.do", "ac", "7").isEmpty());
	}

	@Test
	public void testModeUsesLiteralKeysAndAFailedPlaqueRotates() throws Exception {
		Activity activity = TestSupport.setUp();
		// Removing both page type 5 ads leaves the plaque nothing to show, so it fails.
		AdServer.ads().remove(1);
		AdServer.ads().remove(0);
		AdInstlManager manager = manager(activity);
		AdInstlTargeting.setRunMode(AdInstlTargeting.RunMode.TEST);
		try {
			manager.makeAdapter(19, ration());
		} finally {
			// The run mode is global, so it is reset even if makeAdapter throws.
			AdInstlTargeting.setRunMode(AdInstlTargeting.RunMode.NORMAL);
		}
		assertEquals("YOUR_APP_ID", DeviceInfo.getAppId(activity));
		TestSupport.await(() -> manager.rotations == 1);
	}
}
