/*
 * Stands in as the init notifier, so a plaque that was waiting for init is shown once init
 * succeeds, and an init failure reaches the app's notifier.
 */
package cn.obridex.escore.plaque;

import android.content.Context;

import cn.obridex.escore.sdk.widget.UpdateNotifier;

/**
 * Hears the SDK's init for PlaqueManager.showPlaque: shows the plaque once it succeeds.
 */
class PlaqueInitNotifier implements UpdateNotifier {
	private final Context context;
	private final int type;
	private final UpdateNotifier notifier;

	PlaqueInitNotifier(Context context, int type, UpdateNotifier notifier) {
		this.context = context;
		this.type = type;
		this.notifier = notifier;
	}

	@Override
	public void updateSuccess(int type, int score, int updateScore, String msg) {
		// The init's own arguments are ignored; the plaque type saved at construction is the one
		// shown.
		PlaqueManager.showPlaqueAsync(context, this.type, notifier);
	}

	@Override
	public void updateFailed(int type, int errorCode, String errorMsg) {
		// The init's type and code are passed on unchanged, so a failed init from ObriDexSDK
		// reaches the app as type 0 with code 400, not as a plaque type.
		if (notifier != null) {
			notifier.updateFailed(type, errorCode, errorMsg);
		}
	}
}
