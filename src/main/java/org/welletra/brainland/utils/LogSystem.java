package org.welletra.brainland.utils;

import android.util.Log;

/**
 * Static wrapper around android.util.Log that accepts a null tag and a null message. A null tag
 * is logged under DEFAULT_TAG and a null message as "null", since Log throws on a null message.
 */
public class LogSystem {

	public static final String DEFAULT_TAG = "Brainland";

	public static void d(String tag, String msg) {
		Log.d(tag(tag), msg(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), msg(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag(tag), msg(msg));
	}

	private static String tag(String tag) {
		return tag != null ? tag : DEFAULT_TAG;
	}

	private static String msg(String msg) {
		return String.valueOf(msg);
	}
}
