/*
 * Registers the ObriDex SDK as network type 19 in the interstitial ad registry. initAdapter must
 * run first: it stores the Context that every later SDK call uses and starts the SDK with this
 * adapter as its UpdateNotifier. The SDK then answers through updateSuccess, which requests a
 * plaque and reports an impression, or through updateFailed, which calls rotateThreadedPri on the
 * manager. clear records the app close.
 */
package com.galribex.interstitial.adapters;

import android.content.Context;

import cn.obridex.escore.plaque.ObriDexPlaqueSDK;
import cn.obridex.escore.sdk.ObriDexSDK;
import cn.obridex.escore.sdk.widget.UpdateNotifier;

import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlReportManager;
import com.galribex.interstitial.AdInstlTargeting;
import com.galribex.interstitial.d.d;
import com.galribex.interstitial.e.b;

public class CoolAdAdapter extends AdInstlAdapter implements UpdateNotifier{
	private AdInstlReportManager adReportManager;
	private Context context;
	private static int networkType() {
		return 19;
	}
	public static void load(AdInstlAdRegistry registry) {
		try {
			// The class is registered only if UpdateNotifier loads; a ClassNotFoundException is
			// swallowed and leaves network 19 unregistered.
			if(Class.forName("cn.obridex.escore.sdk.widget.UpdateNotifier") == null) {
				return;
			}
			registry.registerClass(networkType(), CoolAdAdapter.class);
		} catch (ClassNotFoundException e) {
		}
	}

	public void initAdapter(AdInstlManager adInstlMgr, d ration) {
		context = adInstlMgr.activityReference;
		// In test mode, fixed id and channel values replace the ration's key, key2 and J.
		if(AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST) {
			ObriDexSDK.getInstance(context, this).initInstance("YOUR_APP_ID", "YOUR_APP_SECRET", "21", "adview");
        } else {
        	ObriDexSDK.getInstance(context, this).initInstance(ration.key, ration.key2, ration.J, "sdk 3.1");
        }
	}
	public void handleAd() {
	}
	public void clear() {
		ObriDexSDK.getInstance(context, this).recordAppClose();
	}
	@Override
	public void updateFailed(int type, int errorCode, String errorMsg) {
		b.B("updateScoreFailed");
		b.A("FailedToReceiveFullScreenAd");
		// With no inherited manager reference, the method returns after the two b calls and no
		// rotation happens.
		if (adInstlMgr == null) {
			return;
		}
		AdInstlManager adInstlManager = (AdInstlManager) adInstlMgr.get();
		adInstlManager.rotateThreadedPri();
	}

	@Override
	public void updateSuccess(int type, int score, int updateScore, String msg) {
		// Only type 0 triggers the plaque request and the impression report; other types are
		// ignored.
		if(type == 0) {
			ObriDexPlaqueSDK.getInstance(context, this).getPlaque(3);
	        // The report manager is created on the first success and reused afterwards.
	        if(adReportManager == null) {
	        	adReportManager = new AdInstlReportManager(adInstlMgr);
	        }
	        adReportManager.reportImpression();
	        b.B("updateScoreSuccess");
		}
	}

}
