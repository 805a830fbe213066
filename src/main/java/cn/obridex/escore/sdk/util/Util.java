/*
 * Decodes a UTF-8 byte array as one JSON object; text that is not a JSON object throws
 * JSONException.
 */
package cn.obridex.escore.sdk.util;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	public static JSONObject Bytes2Json(byte[] bytes) throws JSONException, UnsupportedEncodingException {
		return new JSONObject(new String(bytes, "UTF-8"));
	}
}
