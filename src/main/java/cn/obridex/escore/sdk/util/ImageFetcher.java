/*
 * Fetches a whole image into memory and hands it back as a stream.
 */
package cn.obridex.escore.sdk.util;

import android.content.Context;

import cn.obridex.escore.sdk.http.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

public class ImageFetcher {

	/**
	 * The image's bytes, or null where it could not be fetched.
	 */
	public static InputStream openStream(Context context, String url) {
		// HttpUtil's null, meaning a failed fetch, is passed on as null; the context is not used.
		byte[] bytes = HttpUtil.fetchBytes(new HttpGet(url));
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}
}
