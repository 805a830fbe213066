package com.galribex.interstitial.d;

/**
 * Stand-in for the mediation SDK's ration: the keys the host hands an adapter.
 */
public class d {
	public String key;
	public String key2;
	public String J;
}
