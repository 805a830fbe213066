/*
 * Reports the plaque's close to the app's notifier when the dialog is dismissed.
 */
package cn.obridex.escore.plaque;

import android.content.DialogInterface;

import cn.obridex.escore.sdk.widget.UpdateNotifier;

// Tells the notifier that the plaque dialog closed.
class PlaqueDialogDismissListener implements DialogInterface.OnDismissListener {
	private final UpdateNotifier notifier;
	final PlaqueShowTask owner;

	PlaqueDialogDismissListener(PlaqueShowTask owner, UpdateNotifier notifier) {
		this.owner = owner;
		this.notifier = notifier;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		notifyClosed(notifier);
	}

	/**
	 * Shared with PlaqueDialogDismissListenerAlt, so both dialogs report the same close: type 5
	 * for the plaque with score 1. A null notifier means nothing is reported.
	 */
	static void notifyClosed(UpdateNotifier notifier) {
		if (notifier != null) {
			notifier.updateSuccess(5, 1, 0, "插屏已关闭!");
		}
	}
}
