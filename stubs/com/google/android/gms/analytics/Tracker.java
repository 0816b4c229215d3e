/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker, not served
 * here). A sent hit is merged with the tracker's own fields (the screen name) and kept in memory
 * as the last hit; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private Map<String, String> lastHit;

	Tracker() {
	}

	public void setScreenName(String screenName) {
		if (screenName == null) {
			fields.remove("&cd");
		} else {
			fields.put("&cd", screenName);
		}
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		if (params != null) {
			hit.putAll(params);
		}
		lastHit = hit;
	}
}
