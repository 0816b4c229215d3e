/*
 * Exit prompt with four buttons: exit returns RESULT_OK, cancel returns RESULT_CANCELED, rate
 * opens PaidDialog and closes the prompt, and the other-games button calls
 * MainActivity.getOtherGames() and leaves the prompt open. The Back key also returns RESULT_OK.
 * The exit, rate and cancel buttons share mPaused, which resume() clears and each tap sets again,
 * so one tap triggers one action. Every button clears MainActivity's stop flag, so pause() keeps
 * the sound playing.
 */
package org.welletra.brainland.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.FontSystem;

public class ExitDialog extends SPActivity {

    private boolean mPaused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The guarded buttons stay inert until resume() runs.
        mPaused = true;

        Button dialog_exit_btn_exit = findViewById(R.id.dialog_exit_btn_exit);
        dialog_exit_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    MainActivity.setStop(false);
                    mPaused = true;
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                    // Set before finish() so that the caller receives it; the Back key gives the
                    // same code.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        Button dialog_exit_btn_rate = findViewById(R.id.dialog_exit_btn_rate);
        dialog_exit_btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    MainActivity.setStop(false);
                    mPaused = true;

                    // Finishes without setting a result, so the caller gets Android's default
                    // RESULT_CANCELED while PaidDialog takes over the screen.
                    Intent intent = new Intent(ExitDialog.this.getBaseContext(), PaidDialog.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Button dialog_exit_btn_other = findViewById(R.id.dialog_exit_btn_other);
        dialog_exit_btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button keeps the prompt open, so the player is still on it after
                // getOtherGames() returns.
                MainActivity.setStop(false);
                MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                MainActivity.getInstance().getOtherGames();
            }
        });

        Button dialog_exit_btn_cancel = findViewById(R.id.dialog_exit_btn_cancel);
        dialog_exit_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    MainActivity.setStop(false);
                    mPaused = true;
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        TextView dialog_exit_text_description = findViewById(R.id.dialog_exit_text_description);
		TextView dialog_exit_text_rate = findViewById(R.id.dialog_exit_text_rate);
        TextView dialog_exit_text_other = findViewById(R.id.dialog_exit_text_other);

        FontSystem.setTypeface(dialog_exit_text_description, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_exit_text_rate, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_exit_btn_exit, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_exit_btn_cancel, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_exit_btn_rate, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(dialog_exit_text_other, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(dialog_exit_btn_other, FontSystem.TYPE_FONT_TEXT);
	}

    /**
     * The sound resumes only if the stop flag survived the last pause; otherwise the flag is set
     * again for this screen.
     */
    protected void resume() {
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().resume();
        } else {
            MainActivity.setStop(true);
        }

        MainActivity.getInstance().wlAsquire();

        mPaused = false;
    }

    /**
     * The sound pauses only when no button or Back key cleared the stop flag first.
     */
    protected void pause() {
        MainActivity.getInstance().wlRelease();
        mPaused = true;

        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().pause();
        }
    }

	/**
	 * Back counts as exit: it returns RESULT_OK, not the cancel button's RESULT_CANCELED.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
			MainActivity.setStop(false);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Supplies the log tag and the dialog_exit layout id.
	 */
	protected void setAttr() {
        tag = ExitDialog.class.getSimpleName();
	    view = R.layout.dialog_exit;
	}
}
