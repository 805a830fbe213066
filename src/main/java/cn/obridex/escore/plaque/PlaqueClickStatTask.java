/*
 * A Runnable that logs one interstitial click for the held ad with action code 4.
 * PlaqueBannerClickListener starts it on a new Thread when the overlay expands.
 */
package cn.obridex.escore.plaque;

import android.content.Context;

import cn.obridex.escore.sdk.score.ScoreRequests;
import cn.obridex.escore.sdk.widget.WallInfo;

class PlaqueClickStatTask implements Runnable {
	private final Context context;
	private final WallInfo info;
	final PlaqueBannerClickListener owner;

	PlaqueClickStatTask(PlaqueBannerClickListener plaqueBannerClickListener, Context context,
			WallInfo info) {
		this.owner = plaqueBannerClickListener;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		// Same call as BannerClickStatTask; the id goes in both as an int and as its string form.
		ScoreRequests.logAction(context, 4, info.id,
				info.page_type, info.bannerTag, info.id + "");
	}
}
