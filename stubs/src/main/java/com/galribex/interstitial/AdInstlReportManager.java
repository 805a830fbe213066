package com.galribex.interstitial;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the mediation SDK's report manager: counts impressions on the manager.
 */
public class AdInstlReportManager {
	private final WeakReference managerReference;

	public AdInstlReportManager(WeakReference managerReference) {
		this.managerReference = managerReference;
	}

	public void reportImpression() {
		((AdInstlManager) managerReference.get()).impressions++;
	}
}
