/*
 * Base activity that makes the window full screen, inflates the layout a subclass chooses, and
 * passes lifecycle events on to the abstract pause and resume hooks. Subclasses must assign tag
 * and view in setAttr, which onCreate calls before setContentView. The most recently resumed
 * instance is kept in a static field for global lookup. While the screen counts as off, onPause
 * and onResume skip the ad callbacks and the hooks, and the next focus change runs resume in their
 * place.
 */
package org.welletra.brainland;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.appintop.init.AdToApp;

import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.ResValuesHelper;
import org.welletra.brainland.utils.ScreenReceiver;
import org.welletra.brainland.utils.Statistics;
import org.welletra.brainland.utils.Utils;

public abstract class SPActivity extends AppCompatActivity {

    /**
     * Assigned only in onResume and never cleared, so it can still point at a paused or finished
     * activity.
     */
    private static SPActivity activity;

    public static SPActivity getCurrentActivity() {
        return activity;
    }

    /**
     * Layout resource id; it stays 0 until setAttr assigns it, so setAttr must run before
     * setContentView.
     */
    protected int view;
    protected String tag;
    private boolean isWindowFocus;
    /**
     * True while the screen is considered off; onPause and onResume then skip their ad calls and
     * hooks.
     */
    private boolean isScreenOff;

    public boolean isWindowFocus() {
        LogSystem.w(tag, "isWindowFocus(isWindowFocus = " + isWindowFocus + ")");

        return isWindowFocus;
    }

    public boolean isScreenOff() {
        LogSystem.w(tag, "isScreenOff(isScreenOff = " + isScreenOff + ")");

        return isScreenOff;
    }

    public void setScreenOff(boolean isScreenOff) {
        this.isScreenOff = isScreenOff;

        LogSystem.w(tag, "setScreenOff(isScreenOff = " + isScreenOff + ")");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogSystem.w(tag, "onCreate()");

        ResValuesHelper.create(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        isWindowFocus = false;
        isScreenOff = false;

        // Must come before setContentView, because view holds no layout until the subclass sets it
        // here.
        setAttr();

        setContentView(view);


        Statistics.create(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogSystem.w(tag, "onDestroy()");
        // Ad teardown happens only for MainActivity, and only when a shared system exists and
        // reports free mode.
        if (MainActivity.getSharedSystem() != null) {
            if (MainActivity.getSharedSystem().isFree()) {
                if (this instanceof MainActivity) {
                    AdToApp.onDestroy(this);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        LogSystem.w(tag, "onPause()");

        // With the screen off the hook is skipped; onWindowFocusChanged calls resume later
        // instead.
        if (!isScreenOff()) {
            if (MainActivity.getSharedSystem() != null) {
                if (MainActivity.getSharedSystem().isFree()) {
                    AdToApp.onPause(this);
                }
            }
            pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogSystem.w(tag, "onResume()");

        // Recorded before the screen-off check, so getCurrentActivity returns this activity even
        // when resume is skipped.
        activity = this;

        if (!isScreenOff()) {
            if (MainActivity.getSharedSystem() != null) {
                if (MainActivity.getSharedSystem().isFree()) {
                    AdToApp.onResume(this);
                }
            }
            resume();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        ProgressDialog dialog = null;

        // Only DIALOG_PROGRESS builds a dialog; any other id returns null.
        switch (id) {
            case Constants.DIALOG_PROGRESS:
                dialog = Utils.getProgressDialog(this);
                break;
        }
        return dialog;
    }

    public void hideDialog() {
        // dismissDialog throws when the dialog was never created through showDialog; swallowing
        // the exception lets hideDialog be called at any time.
        try {
            dismissDialog(Constants.DIALOG_PROGRESS);
        } catch (Exception e) {

        }
    }

    public void showDialog() {
        showDialog(Constants.DIALOG_PROGRESS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        LogSystem.w(tag, "onWindowFocusChanged():: hasFocus = " + hasFocus);
        isWindowFocus = hasFocus;
        // A focus change after screen-off runs the resume hook that onResume skipped, then clears
        // the flag.
        if (isScreenOff()) {
            resume();
            setScreenOff(false);
        }

        // Losing focus while ScreenReceiver reports the screen not on marks it off, so the onPause
        // and onResume that follow skip their hooks.
        if (!hasFocus) {
            if (!ScreenReceiver.wasScreenOn) {
                setScreenOff(true);
            }
        }
    }

    protected abstract void pause();

    protected abstract void resume();

    /**
     * Must set tag and view; onCreate calls it before the layout is inflated.
     */
    protected abstract void setAttr();
}
