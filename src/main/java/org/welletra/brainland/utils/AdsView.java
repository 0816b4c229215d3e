/*
 * Shows one banner from one of two ad networks inside this layout. It tries the networks in a
 * random order and moves to the next one when a banner fails to load. addAds must be called first:
 * it stores the activity, builds the order with fillAds, and nextAds clears any existing banner
 * and builds the one named by current_banner, added hidden. The listener callbacks then either
 * reveal that banner or advance current_index through availible_banners and call nextAds again.
 * pause and resume act on whichever network current_banner names, so they rely on addAds having
 * run.
 */
package org.welletra.brainland.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.appintop.adbanner.BannerAdContainer;
import com.appintop.adbanner.BannerListener;
import com.appintop.init.AdToApp;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;
import java.util.Random;

public class AdsView extends LinearLayout implements BannerListener, InMobiBanner.BannerAdListener {

	/**
	 * Network ids stored in availible_banners and current_banner; -1 means no network.
	 */
	public static final int BANNER_ADD_TO_APP = 0;
	public static final int BANNER_INMOBI = 1;
	/**
	 * Banner sizes in dp, turned into pixels by canFit and the init methods; each width pairs with
	 * the height next to it.
	 */
	private static final int BANNER_AD_HEIGHT = 50;
    private static final int BANNER_AD_WIDTH = 320;
    private static final int MED_BANNER_HEIGHT = 60;
    private static final int MED_BANNER_WIDTH = 480;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    
	public static final String INMOBI_APID = "YOUR_INMOBI_ACCOUNT_ID";
	public static final long INMOBI_PLACEID = 0L;
	
	public static final int COUNT_AD_NETWORKS = 2;
	
	private BannerAdContainer banner;
	private InMobiBanner inmobiAdView;
	
	private Activity activity;
	
	/**
	 * Order in which networks are tried, filled by fillAds; each entry is one of the BANNER_ ids.
	 */
	private int[] availible_banners;
	
	/**
	 * Network currently shown, or -1 when none is selected or every network in the order has
	 * failed.
	 */
	private int current_banner = -1;
	/**
	 * Position of current_banner in availible_banners; getAds(true) moves it forward.
	 */
	private int current_index = 0;
	
	public AdsView(Context context) {
		super(context);
		LogSystem.e("AdsView", "ads:AdsView");
	}

	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LogSystem.e("Ads", "AdsView");
	}
	
	protected boolean canFit(int adWidth) {
        // Compares against the whole display width, not this view's width. Example: at density
        // 2.0, 728dp is 1456px and does not fit a 1080px-wide screen, while 480dp is 960px and
        // fits.
        int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adWidth, getResources().getDisplayMetrics());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels >= adWidthPx;
    }
	
	private void initAdtoAppAds() {
		LogSystem.e("AdsView", "ads:initAdtoApp");
		AdToApp.setLogging(true);
		// Log event
		Statistics.trackSend("cat_statistic", "action_ads", "BANNER_ADD_TO_APP", 0L);
		
		// Built for the stored activity, so addAds must have set it first.
		banner = new BannerAdContainer(activity);
		
		// Picks the largest size that fits: 728x90, else 480x60, else the 320x50 default.
		int placementWidth = BANNER_AD_WIDTH;
        int placementHeight = BANNER_AD_HEIGHT;
        if (canFit(IAB_LEADERBOARD_WIDTH)) {
            placementWidth = IAB_LEADERBOARD_WIDTH;
            placementHeight = IAB_LEADERBOARD_HEIGHT;
        } else if (canFit(MED_BANNER_WIDTH)) {
            placementWidth = MED_BANNER_WIDTH;
            placementHeight = MED_BANNER_HEIGHT;
        }
        
        int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                placementWidth, getResources().getDisplayMetrics());
        int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		placementHeight, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        
        // The container stays hidden until onBannerLoad makes it visible.
        addView(banner, layoutParams);
		
		banner.setRefreshInterval(30); //Раз в 30 секунд
		banner.setBannerListener(this);
		banner.setVisibility(View.GONE);
	}
	
	private void initInMobiBanner() {
		LogSystem.e("AdsView", "ads:initInMobiBanner");
		Statistics.trackSend("cat_statistic", "action_ads", "BANNER_INMOBI", 0L);
		
		
		// The SDK is set up on every call, which happens each time nextAds selects this network.
		InMobiSdk.init(activity, INMOBI_APID);
		InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
		
		inmobiAdView = new InMobiBanner(activity, INMOBI_PLACEID);
		
		int placementWidth = BANNER_AD_WIDTH;
        int placementHeight = BANNER_AD_HEIGHT;
        if (canFit(IAB_LEADERBOARD_WIDTH)) {
            placementWidth = IAB_LEADERBOARD_WIDTH;
            placementHeight = IAB_LEADERBOARD_HEIGHT;
        } else if (canFit(MED_BANNER_WIDTH)) {
            placementWidth = MED_BANNER_WIDTH;
            placementHeight = MED_BANNER_HEIGHT;
        }
        
        int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                placementWidth, getResources().getDisplayMetrics());
        int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		placementHeight, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        
        
        // No load request is made here; resume calls load(), and onAdLoadSucceeded shows the view.
        addView(inmobiAdView, layoutParams);
        
		 /* Set the listener to receive ad events. */
		inmobiAdView.setListener(this);
		inmobiAdView.setRefreshInterval(30);
		/* Sets the animation type to be used for banner transitions. */
		inmobiAdView
				.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
		inmobiAdView.setVisibility(View.GONE);
	}
	
	public void addAds(Activity activity) {
		this.activity = activity;
		// fillAds already sets current_banner to the first entry, and getAds(false) reads index 0
		// again, so the first network in the random order is built.
		fillAds(COUNT_AD_NETWORKS);
		current_banner = getAds(false);
		nextAds();
	}
	
	private void removeAds() {
		// Both fields are null before the first banner is built, hence the checks. The AdToApp
		// container is paused and destroyed before removal, while the InMobi view is only hidden
		// and removed.
		if(banner != null) {
			banner.pause();
			banner.destroy();
			banner.setVisibility(View.GONE);
			removeView(banner);
		}
		if(inmobiAdView != null) {
			inmobiAdView.setVisibility(View.GONE);
			removeView(inmobiAdView);
		}
	}
	
	private void nextAds() {
		// Clears the previous network's view first, so only one banner is attached at a time.
		removeAds();
		Log.e("nextAds", "ads:banner = "+current_banner);
		try {			
			if(current_banner == BANNER_ADD_TO_APP) {
				initAdtoAppAds();
			} else if (current_banner == BANNER_INMOBI){
				initInMobiBanner();
			} 
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	public void pause() {
		try {
			LogSystem.e("Ads", "ads:pause");
			// Uses the field of the active network, which exists once nextAds has built it; when
			// current_banner is -1, neither branch runs.
			if(current_banner == BANNER_ADD_TO_APP) {
				banner.pause();
			} else if (current_banner == BANNER_INMOBI){
				inmobiAdView.setVisibility(View.GONE);
			} 
		} catch (Error ex) {
			ex.printStackTrace();
		}
	}
	
	public void resume() {
		try {
			LogSystem.e("Ads", "ads:resume");
			// Unlike pause, this starts an InMobi load each time, and it makes the view visible
			// before any ad arrives.
			if(current_banner == BANNER_ADD_TO_APP) {
				banner.setVisibility(View.VISIBLE);
				banner.resume();
			} else if (current_banner == BANNER_INMOBI){
				inmobiAdView.setVisibility(View.VISIBLE);
				inmobiAdView.load();
			} 
		} catch (Error ex) {
			ex.printStackTrace();
		}
	}
	
	public void destroy() {
		// Releases only the AdToApp container.
		if(banner != null) {
			banner.destroy();
		}
	}
	
	private void fillAds(int count) {
		LogSystem.e("Ads", "ads:fillAds:: count = "+count);
		// Exactly two entries are written below, so count must be at least 2, or an
		// ArrayIndexOutOfBoundsException is thrown.
		availible_banners = new int[count];
		int n = 0;
		// nextInt(2) yields 0 or 1, which decides with equal chance which network goes first.
		int i = (new Random()).nextInt(2);
		switch (i) {
		case 0:
			availible_banners[n] = (BANNER_ADD_TO_APP);
			n++;
			availible_banners[n] = (BANNER_INMOBI);
			n++;
			break;
		case 1:
			availible_banners[n] = (BANNER_INMOBI);
			n++;
			availible_banners[n] = (BANNER_ADD_TO_APP);
			n++;
			break;
		case 2:
			availible_banners[n] = (BANNER_ADD_TO_APP);
			n++;
			availible_banners[n] = (BANNER_INMOBI);
			n++;
			break;

		default:
			break;
		}
		
		
		
		// Restarts the order from its first entry.
		current_index = 0;
		if(availible_banners.length > 0)
			current_banner = availible_banners[current_index];
	}
	
	private int getAds(boolean isInc) {
		LogSystem.e("Ads", "ads:getAds");
		if(isInc) {
			// Example: with order {BANNER_INMOBI, BANNER_ADD_TO_APP}, the first failure moves
			// index 0 to 1 and returns BANNER_ADD_TO_APP. A second failure moves it to 2, past the
			// end, and returns -1.
			current_index++;
		}
		
		int ad_banner = -1;
		
		if(current_index < availible_banners.length) {
			ad_banner = availible_banners[current_index];
		} else {
			ad_banner = -1;
		}
		return ad_banner;
	}
	 
	@Override
	public void onBannerLoad() {
		LogSystem.e("AdsView", "ads:onBannerLoad");
		banner.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBannerFailedToLoad() {
		LogSystem.e("AdsView", "ads:onBannerFailedToLoad");
		try {
			// Advances before rebuilding, so nextAds builds the next network in the order, or
			// nothing once the order is used up.
			current_banner = getAds(true);
			banner.setVisibility(View.GONE);
			banner.destroy();
			nextAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBannerClicked() {
		
	}
	
	@Override
	public void onAdDismissed(InMobiBanner inmobibanner) {

	}

	@Override
	public void onAdDisplayed(InMobiBanner inmobibanner) {

	}

	@Override
	public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

	}

	@Override
	public void onAdLoadFailed(InMobiBanner inMobiBanner,InMobiAdRequestStatus inMobiAdRequestStatus) {
		LogSystem.e("AdsView", "ads:onAdLoadFailed::inMobiAdRequestStatus = "+inMobiAdRequestStatus.getMessage());
		try {
			// Same fallback as onBannerFailedToLoad, here for InMobi failures.
			current_banner = getAds(true);
			inmobiAdView.setVisibility(View.GONE);
			nextAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdLoadSucceeded(InMobiBanner banner) {
		LogSystem.e("AdsView", "ads:onAdLoadSucceeded");
        inmobiAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdRewardActionCompleted(InMobiBanner inMobiBanner,Map<Object, Object> map) {
		
	}

	@Override
	public void onUserLeftApplication(InMobiBanner inMobiBanner) {
		
	}

	
}
