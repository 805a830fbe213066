/*
 * Reports a WAP proxy when the system's default proxy host equals the fixed gateway address.
 */
package cn.obridex.escore.net;

import android.net.Proxy;

/**
 * Tells whether the connection goes through the operator's WAP gateway, which HttpUtil then
 * routes each request through.
 */
public class NetworkState {
	private static final String WAP_GATEWAY = "10.0.0.172";
	private static NetworkState instance;

	public static synchronized NetworkState getInstance() {
		if (instance == null) {
			instance = new NetworkState();
		}
		return instance;
	}

	public boolean isWapProxy() {
		// The constant is the receiver, so a null default host simply gives false.
		return WAP_GATEWAY.equals(Proxy.getDefaultHost());
	}
}
