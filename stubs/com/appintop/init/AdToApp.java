/*
 * Stand-in for AdToApp's ad SDK entry point (com.appintop.init.AdToApp, not served here).
 * No ad network is reached: no ad is ever available, and showing one does nothing.
 */
package com.appintop.init;

import android.app.Activity;

import com.appintop.interstitialads.InterstitialListener;

public class AdToApp {

	private static InterstitialListener interstitialListener;

	public static void setLogging(boolean logging) {
	}

	public static void initializeSDK(Activity activity, String sdkKey, int adTypes) {
	}

	public static void disableAdNetwork(int adType, String network) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		interstitialListener = null;
	}

	/**
	 * Always false: the stand-in has no ads of any type ("video", "image", "interstitial").
	 */
	public static boolean isAvailableAd(String adType) {
		return false;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	/**
	 * Nothing is shown, so the listener hears nothing; callers check isAvailableAd first.
	 */
	public static void showInterstitialAd() {
	}
}
