/*
 * Stand-in for AdToApp's interstitial callback interface (com.appintop.interstitialads, not served here).
 */
package com.appintop.interstitialads;

public interface InterstitialListener {
	void onFirstInterstitialLoad(String adType, String network);

	void onInterstitialStarted(String adType, String network);

	void onInterstitialClicked(String adType, String network);

	void onInterstitialClosed(String adType, String network);

	boolean onInterstitialFailedToShow(String adType);

	void onRewardedCompleted(String network, String currency, String amount);
}
