/*
 * A Runnable that logs one banner impression for the held ad with action code 6, the same call
 * BannerClickStatTask makes with 4.
 */
package cn.obridex.escore.banner;

import android.content.Context;

import cn.obridex.escore.sdk.score.ScoreRequests;
import cn.obridex.escore.sdk.widget.WallInfo;

class BannerShowStatTask implements Runnable {
	private final Context context;
	private final WallInfo info;

	BannerShowStatTask(Context context, WallInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		ScoreRequests.logAction(context, 6, info.id,
				info.page_type, info.bannerTag, info.id + "");
	}
}
