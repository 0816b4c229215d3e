/*
 * Screen that reuses the dialog_question layout for a support message: it sets the image, relabels
 * both buttons, and shows two strings joined by a newline in a scrollable text view. Continue
 * opens PaidDialog and closes this screen; cancel only closes it. Both taps are gated by mPaused,
 * which resume() clears and each tap sets again. Both taps also clear MainActivity's stop flag, so
 * pause() keeps the sound playing.
 */
package org.welletra.brainland.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.FontSystem;

public class FreeDialog extends SPActivity {
	private boolean mPaused;
    private ImageView dialog_information_img_worm;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mPaused = true;
    
        dialog_information_img_worm = findViewById(R.id.dialog_information_img_worm);
        // The layout is dialog_question, so this screen's image and button labels are set in code.
        dialog_information_img_worm.setImageResource(R.drawable.dialog_icon_worm_congratulation);
        
        Button btn_dialog_information_continue = findViewById(R.id.dialog_information_btn_continue);
        btn_dialog_information_continue.setText(R.string.btn_donate);
        btn_dialog_information_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    MainActivity.setStop(false);
                    mPaused = true;

                    // Hands off to PaidDialog and finishes, so Back from PaidDialog does not
                    // return to this screen.
                    Intent intent = new Intent(FreeDialog.this.getBaseContext(), PaidDialog.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Button btn_dialog_information_cancel = findViewById(R.id.dialog_information_btn_cancel);
        btn_dialog_information_cancel.setText(R.string.btn_close);
        btn_dialog_information_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPaused) {
                    MainActivity.setStop(false);
                    mPaused = true;
                    MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
                    finish();
                }
            }
        });

        TextView dialog_information_text_title = findViewById(R.id.dialog_information_txt_title);
		
		// Two strings joined by a newline: the msg_free text on the first line and the msg_support
		// text on the second.
		String msg = getString(R.string.msg_free);
		msg += "\n";
		msg += getString(R.string.msg_support);
        
		dialog_information_text_title.setText(msg);
		// A plain TextView needs this movement method to scroll when the text is taller than the
		// view.
		dialog_information_text_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        FontSystem.setTypeface(dialog_information_text_title, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(btn_dialog_information_cancel, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(btn_dialog_information_continue, FontSystem.TYPE_FONT_TEXT);
    }
	
	@Override
	protected void resume() {
		if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
		
		MainActivity.getInstance().wlAsquire();
        // Only a request to the VM, which may ignore it.
        System.gc();
		mPaused = false;
	}

    protected void pause() {
    	MainActivity.getInstance().wlRelease();
        mPaused = true;
        
        if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().pause();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.setStop(false);
		}
	
		return super.onKeyDown(keyCode, event);
	}
	
	protected void setAttr() {
        tag = FreeDialog.class.getSimpleName();
        view = R.layout.dialog_question;
	}
}
