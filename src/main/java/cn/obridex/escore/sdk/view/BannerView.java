/*
 * Is the container the banner's finished layout is attached into, a ViewFlipper that can hold more
 * than one child.
 */
package cn.obridex.escore.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The view an app puts on screen for the banner; ObriDexBannerSDK fills it.
 */
public class BannerView extends ViewFlipper {

	public BannerView(Context context) {
		super(context);
	}

	/**
	 * This constructor lets the view be declared in an XML layout as well as made in code.
	 */
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
