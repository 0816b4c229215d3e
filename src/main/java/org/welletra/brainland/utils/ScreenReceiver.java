/*
 * Tracks whether the screen is on, using screen on/off broadcasts and the static flag wasScreenOn,
 * and tells the current SPActivity when the screen goes off.
 */
package org.welletra.brainland.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.welletra.brainland.SPActivity;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Starts true; broadcasts with other actions leave it unchanged.
     */
    public static boolean wasScreenOn = true;
    private static ScreenReceiver _instance;

    public static ScreenReceiver getInstance(){
        if(_instance==null)
            _instance=new ScreenReceiver();
        return _instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogSystem.w("ScreenReceiver","onReceive()");
        if (intent.getAction().equals(
                android.content.Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;
            LogSystem.w("ScreenReceiver","Intent.ACTION_SCREEN_OFF");
        } else if (intent.getAction().equals(
                android.content.Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
            LogSystem.w("ScreenReceiver","Intent.ACTION_SCREEN_ON");
        }

        // Marks the activity only once: when the screen is off, its window has no focus and it is
        // not already flagged as screen-off.
        if(!SPActivity.getCurrentActivity().isWindowFocus()&&!SPActivity.getCurrentActivity().isScreenOff()&&!wasScreenOn)
        SPActivity.getCurrentActivity().setScreenOff(true);
        LogSystem.w("ScreenReceiver","wasScreenOn = "+wasScreenOn);
    }
}
