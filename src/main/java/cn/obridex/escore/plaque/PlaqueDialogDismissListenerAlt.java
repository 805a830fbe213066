/*
 * Reports the plaque's close for PlaqueShowTaskAlt's dialog, using the same message and numbers as
 * PlaqueDialogDismissListener.
 */
package cn.obridex.escore.plaque;

import android.content.DialogInterface;

import cn.obridex.escore.sdk.widget.UpdateNotifier;

class PlaqueDialogDismissListenerAlt implements DialogInterface.OnDismissListener {
	private final UpdateNotifier notifier;
	final PlaqueShowTaskAlt owner;

	PlaqueDialogDismissListenerAlt(PlaqueShowTaskAlt owner, UpdateNotifier notifier) {
		this.owner = owner;
		this.notifier = notifier;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		PlaqueDialogDismissListener.notifyClosed(notifier);
	}
}
