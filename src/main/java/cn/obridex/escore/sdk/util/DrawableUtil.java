/*
 * Builds a drawable from a stream, passing a null stream straight through as null.
 */
package cn.obridex.escore.sdk.util;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class DrawableUtil {

	public static Drawable fromStream(InputStream in) {
		return in == null ? null : Drawable.createFromStream(in, "src");
	}
}
