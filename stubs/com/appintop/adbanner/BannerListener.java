/*
 * Stand-in for AdToApp's banner callback interface (com.appintop.adbanner.BannerListener, not served here).
 */
package com.appintop.adbanner;

public interface BannerListener {
	void onBannerLoad();

	void onBannerFailedToLoad();

	void onBannerClicked();
}
