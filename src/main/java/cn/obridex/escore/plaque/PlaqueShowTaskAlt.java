/*
 * Same steps as PlaqueShowTask, run by PlaqueLoadTask's fresh-fetch path; the only difference is
 * that it attaches PlaqueDialogDismissListenerAlt on dismiss.
 */
package cn.obridex.escore.plaque;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import cn.obridex.escore.sdk.widget.UpdateNotifier;

class PlaqueShowTaskAlt implements Runnable {
	private final Context context;
	private final LinearLayout layout;
	private final UpdateNotifier notifier;
	final PlaqueLoadTask owner;

	PlaqueShowTaskAlt(PlaqueLoadTask owner, Context context, LinearLayout layout,
                      UpdateNotifier notifier) {
		this.owner = owner;
		this.context = context;
		this.layout = layout;
		this.notifier = notifier;
	}

	@Override
	public void run() {
		PlaqueManager.dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		PlaqueManager.dialog.setContentView(layout);
		// Not cancelable, so only the listeners' dismiss calls close it.
		PlaqueManager.dialog.setCancelable(false);
		PlaqueManager.dialog.show();
		if (notifier != null) {
			// Success is reported as type 5 with zero scores right after show.
			notifier.updateSuccess(5, 0, 0, "插屏加载成功!");
		}
		PlaqueManager.dialog.setOnDismissListener(new PlaqueDialogDismissListenerAlt(this, notifier));
	}
}
