package com.galribex.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mediation SDK's registry of adapter classes, keyed by network type.
 */
public class AdInstlAdRegistry {
	private final Map<Integer, Class> classes = new HashMap<Integer, Class>();

	public void registerClass(int key, Class adapterClass) {
		classes.put(key, adapterClass);
	}

	public Class adapterClassForKey(int key) {
		return classes.get(key);
	}
}
