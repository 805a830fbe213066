/*
 * Loads a drawable from an image file bundled as a resource in the same package path as this
 * class.
 */
package cn.obridex.escore.sdk.ui;

import android.graphics.drawable.Drawable;

import cn.obridex.escore.sdk.util.DrawableUtil;

/**
 * Images shipped inside the SDK's jar, beside this class.
 */
public class ImageLoader {

	public static Drawable fetchDrawable(String fileName) {
		// The name is resolved relative to this class's package; a missing file gives a null
		// stream, and so a null drawable.
		return DrawableUtil.fromStream(ImageLoader.class.getResourceAsStream(fileName));
	}
}
