/*
 * Stand-in for AdToApp's banner view (com.appintop.adbanner.BannerAdContainer, not served here).
 * A plain empty View: it never loads an ad and never calls its listener, so it stays an empty
 * slot of the size its parent gives it.
 */
package com.appintop.adbanner;

import android.app.Activity;
import android.view.View;

public class BannerAdContainer extends View {

	private BannerListener listener;
	private int refreshInterval;

	public BannerAdContainer(Activity activity) {
		super(activity);
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listener = null;
	}
}
