/*
 * A plain ImageView for the plaque; its extra constructor arguments are accepted but not used.
 */
package cn.obridex.escore.plaque;

import android.content.Context;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The plaque's image. PlaqueManager.buildLayout sets its drawable from the same stream, so the
 * view leaves the stream unread.
 */
class PlaqueImageView extends ImageView {

	/**
	 * Neither imageData nor scaled is read here.
	 */
	PlaqueImageView(Context context, InputStream imageData, boolean scaled) {
		super(context);
	}
}
