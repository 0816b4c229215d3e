/*
 * Stand-in for InMobi's SDK entry point (com.inmobi.sdk.InMobiSdk, not served here). Nothing is
 * set up; the log level is only kept.
 */
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

	public enum LogLevel {
		NONE, ERROR, DEBUG
	}

	private static LogLevel logLevel = LogLevel.NONE;

	public static void init(Context context, String accountId) {
	}

	public static void setLogLevel(LogLevel level) {
		logLevel = level;
	}
}
