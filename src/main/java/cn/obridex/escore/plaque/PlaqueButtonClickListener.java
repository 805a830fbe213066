/*
 * Closes the dialog first, then resets a state-2 ad to 0 and drops its cached task, then starts a
 * download only for state 0 or 3. PlaqueManager.dialog must be set before any tap.
 */
package cn.obridex.escore.plaque;

import android.content.Context;
import android.view.View;

import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.sdk.score.DownloadHandler;
import cn.obridex.escore.sdk.widget.WallInfo;

// Handles taps on the plaque's open/download button: dismisses the dialog and
// hands the ad to the download handler when its state allows it.
class PlaqueButtonClickListener implements android.view.View.OnClickListener {
	private final WallInfo info;
	private final Context context;

	PlaqueButtonClickListener(WallInfo info, Context context) {
		this.info = info;
		this.context = context;
	}

	public void onClick(View view) {
		PlaqueManager.dialog.dismiss();
		if (info.state == 2) {
			info.state = 0;
			DownloadCache.tasks.remove(String
					.valueOf(info.id));
		}
		if (info.state == 0 || info.state == 3) {
			DownloadHandler.getInstance(null).startDownload(
					context,
					info);
		}
	}
}
