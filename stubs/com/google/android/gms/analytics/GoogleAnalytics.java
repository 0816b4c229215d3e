/*
 * Stand-in for Google Analytics' entry point (com.google.android.gms.analytics.GoogleAnalytics,
 * play-services-analytics, not served here). Nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * configResId names the tracker's XML config; the stand-in does not read it.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
