/*
 * A Runnable that logs one banner click for the held ad with action code 4.
 * BannerItemClickListener starts it on a new Thread when the overlay expands.
 */
package cn.obridex.escore.banner;

import android.content.Context;

import cn.obridex.escore.sdk.score.ScoreRequests;
import cn.obridex.escore.sdk.widget.WallInfo;

class BannerClickStatTask implements Runnable {
	private final Context context;
	private final WallInfo info;
	final BannerItemClickListener owner;

	BannerClickStatTask(BannerItemClickListener bannerItemClickListener, Context context,
			WallInfo info) {
		this.owner = bannerItemClickListener;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		// The ad id goes in twice, once as an int and once as a string made by concatenating it
		// with an empty string.
		ScoreRequests.logAction(context, 4, info.id,
				info.page_type, info.bannerTag, info.id + "");
	}
}
