package com.galribex.interstitial;

import android.app.Activity;

import com.galribex.interstitial.adapters.AdInstlAdapter;
import com.galribex.interstitial.d.d;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the mediation SDK's interstitial manager: it makes the adapter registered under a
 * key, as the host does, and records how often it was asked to go on to its next network and how
 * many impressions were reported.
 */
public class AdInstlManager {
	public Activity activityReference;
	public int rotations;
	public int impressions;
	private final AdInstlAdRegistry registry;

	public AdInstlManager(Activity activity, AdInstlAdRegistry registry) {
		this.activityReference = activity;
		this.registry = registry;
	}

	public AdInstlAdapter makeAdapter(int key, d ration) throws Exception {
		AdInstlAdapter adapter = (AdInstlAdapter) registry.adapterClassForKey(key).newInstance();
		adapter.adInstlMgr = new WeakReference<AdInstlManager>(this);
		adapter.initAdapter(this, ration);
		adapter.handleAd();
		return adapter;
	}

	public void rotateThreadedPri() {
		rotations++;
	}
}
