package com.galribex.interstitial.adapters;

import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.d.d;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the mediation SDK's adapter base class: the host sets adInstlMgr, then calls
 * initAdapter and handleAd.
 */
public abstract class AdInstlAdapter {
	public WeakReference adInstlMgr;

	public abstract void initAdapter(AdInstlManager adInstlMgr, d ration);

	public abstract void handleAd();

	public abstract void clear();
}
