/*
 * Sells the full version: each of the four buttons starts a purchase of its own product through
 * BillingService.current, and the billing answer is moved onto the UI thread before the shared
 * settings are touched. The flag mPaused is the one piece of state the listeners share; it blocks
 * taps before resume(), while a purchase is waiting for its answer and after pause(). Close, Back
 * and a completed purchase clear MainActivity's stop flag before leaving, so this dialog's pause()
 * leaves the sound playing.
 */
package org.welletra.brainland.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingClient;
import billing.BillingService;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.SharedSystem;
import org.welletra.brainland.utils.Statistics;

/**
 * Purchase screen. Each button asks the billing service for one of PAID_ID_1..4; only a completed
 * purchase ends the free mode. Otherwise the dialog stays open and says the purchase failed.
 */
public class PaidDialog extends SPActivity {

    /**
     * True blocks every button; set on create, on each accepted tap and in pause(), cleared in
     * resume() and after a failed purchase.
     */
    private boolean mPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Buttons stay inert until resume() clears this flag.
        mPaused = true;

        // Each button captures its own product id, which onResult later compares against the
        // product the billing answer reports.
        addPurchase(R.id.dialog_paid_btn_1, Constants.PAID_ID_1);
        addPurchase(R.id.dialog_paid_btn_2, Constants.PAID_ID_2);
        addPurchase(R.id.dialog_paid_btn_3, Constants.PAID_ID_3);
        addPurchase(R.id.dialog_paid_btn_4, Constants.PAID_ID_4);

        Button dialog_paid_btn_close = findViewById(R.id.dialog_paid_btn_close);
        dialog_paid_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while paused, so Close does nothing before resume() or while a purchase
                // is waiting for its answer.
                if (!mPaused) {
                    // Cleared before finish() so that this dialog's pause() does not pause the
                    // sound.
                    MainActivity.setStop(false);
                    mPaused = true;
                    MainActivity.getInstance().playSound(0, 1);
                    finish();
                }
            }
        });

        TextView dialog_paid_txt_title = findViewById(R.id.dialog_paid_txt_title);
        TextView dialog_paid_txt_description = findViewById(R.id.dialog_paid_txt_description);

        FontSystem.setTypeface(dialog_paid_txt_title, 45);
        FontSystem.setTypeface(dialog_paid_txt_description, Typeface.BOLD);
        FontSystem.setTypeface(dialog_paid_btn_close, Typeface.BOLD);
    }

    private void addPurchase(int viewId, final String paidId) {
        Button button = findViewById(viewId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    // Set before the billing call so a second tap cannot start a second purchase;
                    // it is cleared again only on failure, since success finishes the dialog.
                    mPaused = true;
                    MainActivity.getInstance().playSound(0, 1);
                    BillingService.current.purchase(paidId, new BillingClient.Callback() {
                        @Override
                        public void onResult(String productId, boolean paid) {
                            // A paid answer for another product counts as a failure: asking for
                            // PAID_ID_2 and being told PAID_ID_1 is paid passes false.
                            onPurchase(paidId, paid && paidId.equals(productId));
                        }
                    });
                }
            }
        });
        FontSystem.setTypeface(button, Typeface.BOLD);
    }

    /**
     * The billing answer may come from another thread, so it is handled on the UI thread.
     */
    private void onPurchase(final String paidId, final boolean paid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog already closing, for example by Back during the purchase, drops the
                // answer: no settings change and no toast.
                if (isFinishing())
                    return;

                if (paid) {
                    SharedSystem shared_system = MainActivity.getSharedSystem();
                    // Free mode is switched off in the shared settings, and saveVersion is called
                    // right after, before any message is shown.
                    shared_system.setFree(false);
                    shared_system.saveVersion();

                    Statistics.trackSend(Statistics.CATEGORY_PURCHASE, Statistics.ACTION_PURCHASE, paidId, 0L);

                    MainActivity.getInstance().toast(getString(R.string.paid_msg_done), Toast.LENGTH_SHORT, Gravity.CENTER);
                    MainActivity.setStop(false);
                    finish();
                } else {
                    // The free mode stays; the player may pick again or close.
                    MainActivity.getInstance().toast(getString(R.string.paid_msg_fail), Toast.LENGTH_SHORT, Gravity.CENTER);
                    // Without this reset every button would stay blocked after a failed attempt,
                    // since the tap set the flag.
                    mPaused = false;
                }
            }
        });
    }

    /**
     * Same stop-flag handshake as the other dialogs: sound is resumed only when returning from
     * outside the app.
     */
    protected void resume() {
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().resume();
        } else {
            MainActivity.setStop(true);
        }

        // Paired with wlRelease in pause(); it runs on every resume, whichever branch ran above.
        MainActivity.getInstance().wlAsquire();

        // Cleared last, so buttons accept taps only once the stop flag and the sound are settled.
        mPaused = false;
    }

    protected void pause() {
        MainActivity.getInstance().wlRelease();
        mPaused = true;

        // The flag is still true here unless Close, Back or a completed purchase cleared it, and
        // only then is the sound paused.
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().pause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only clears the stop flag and leaves the rest to the default key handling; unlike
        // Close it does not look at mPaused.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.setStop(false);
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void setAttr() {
        tag = PaidDialog.class.getSimpleName();
        view = R.layout.dialog_paid;
    }
}
