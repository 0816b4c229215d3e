/*
 * Sends Google Analytics hits (screen views, social actions and events) through one static Tracker
 * that create() builds from the app's tracker XML configuration. create() has to run before any
 * track call. Until it succeeds the tracker stays null, and every track method then returns
 * without sending anything, so a failure here never reaches callers. The public string constants
 * hold the category, action and social network names used with trackSend and trackSocialView.
 */
package org.welletra.brainland.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.welletra.brainland.R;

public class Statistics
{
    /**
     * Event category names. The groups below hold action names and social network names.
     */
    public static final String CATEGORY_STATISTIC = "cat_statistic";
    public static final String CATEGORY_ELEMENTS = "cat_element";
    public static final String CATEGORY_SERVER = "cat_server";
    public static final String CATEGORY_PURCHASE = "cat_purchase";

    public static final String ACTION_TYPE = "action_type";
    public static final String ACTION_LEVEL = "action_level";
    public static final String ACTION_RESOLUTION = "action_resolution";
    public static final String ACTION_LOCATION = "action_location";

    public static final String ACTION_GAMES = "action_games";
    public static final String ACTION_ACHIEVE = "action_achieve";
    public static final String ACTION_ADS = "action_ads";
    public static final String ACTION_BTNS = "action_btns";
    public static final String ACTION_JOIN = "action_join";
    public static final String ACTION_TIP = "action_tip";
    public static final String ACTION_TIME = "action_time";

    public static final String ACTION_BUY = "action_buy";
    public static final String ACTION_DIALOG = "action_dialog";

    public static final String ACTION_SCORE = "action_score";
    public static final String ACTION_POST = "action_post";
    public static final String ACTION_AUTH = "action_auth";
    public static final String ACTION_WIN = "action_win";
    public static final String ACTION_PURCHASE = "action_google";

    public static final String SOCIAL_VK = "social_vk";
    public static final String SOCIAL_TW = "social_tw";
    public static final String SOCIAL_FB = "social_fb";

    /**
     * Shared by all static methods and null until create() succeeds.
     */
    private static Tracker tracker;

    public static void create(Context context)
    {
        try
        {
            // Any exception from getting the analytics instance or building the tracker is
            // swallowed, which leaves tracker null and tracking silently off.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.app_tracker);
        }
        catch (Exception ex)
        {
        }
    }

    public static void trackPageView(String view)
    {
        if (tracker != null)
        {
            Log.e("trackPageView", "view = " + view);
            // The screen name is set on the tracker itself, so it stays attached to later hits
            // until another trackPageView call changes it.
            tracker.setScreenName(view);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public static void trackSocialView(String network, String action, String target)
    {
        if (tracker != null)
        {
            Log.e("trackSocialView", "network = " + network);
            tracker.send(new HitBuilders.SocialBuilder().setNetwork(network).setAction(action).setTarget(target).build());
        }
    }

    public static void trackSend(String category, String action, String label, Long value)
    {
        if (tracker != null)
        {
            Log.e("trackSend", "category = " + category);
            // value is unboxed to a long for setValue, so callers must pass a non-null Long.
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        }
    }
}
