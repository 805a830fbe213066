/*
 * Turns a string into the single-line Base64 text that requests send.
 */
package cn.obridex.escore.sdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a request's parameters into the m parameter that the ad server reads: Base64 of the
 * UTF-8 bytes.
 */
public class Encoder {

	public static String encode(String code) throws UnsupportedEncodingException {
		// NO_WRAP keeps the output on one line, so it can travel as one parameter; "abc" becomes
		// "YWJj".
		return Base64.encodeToString(code.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
