/*
 * Stand-in for InMobi's banner view (com.inmobi.ads.InMobiBanner, not served here). A plain empty
 * View: load() never gets an ad and never calls the listener, so it stays an empty slot of the
 * size its parent gives it.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public class InMobiBanner extends View {

	public enum AnimationType {
		ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA, ROTATE_VERTICAL_AXIS
	}

	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner banner);

		void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiBanner banner);

		void onAdDismissed(InMobiBanner banner);

		void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

		void onUserLeftApplication(InMobiBanner banner);

		void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
	}

	private final long placementId;
	private BannerAdListener listener;
	private int refreshInterval;
	private AnimationType animationType = AnimationType.ANIMATION_OFF;

	public InMobiBanner(Activity activity, long placementId) {
		super(activity);
		this.placementId = placementId;
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void setAnimationType(AnimationType type) {
		animationType = type;
	}

	public void load() {
	}
}
