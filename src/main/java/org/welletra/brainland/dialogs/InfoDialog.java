/*
 * Shows one description text, chosen by the "index" extra from the array_description_games string
 * array, or taken from the "msg" extra when the index is -1. It has no buttons, so unlike the
 * other dialogs it keeps no mPaused flag. Its resume() and pause() only handle the stop flag, the
 * sound and wlAsquire/wlRelease.
 */
package org.welletra.brainland.dialogs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.utils.FontSystem;

public class InfoDialog extends SPActivity {
    private String[] array_description_games;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int position = getIntent().getIntExtra("index", 0);

        // Example: index -1 wraps msg into a one-element array and reads position 0; index 2 reads
        // the third array entry; an index past the end of the array throws.
        if (position == -1) {
            position = 0;

            String msg = getIntent().getStringExtra("msg");
            array_description_games = new String[]{msg};
        } else {
            array_description_games = getResources().getStringArray(R.array.array_description_games);
        }

        TextView description = findViewById(R.id.dialog_info_txt_description);

        FontSystem.setTypeface(description, FontSystem.TYPE_FONT_TEXT);
        // Lets long descriptions scroll inside the text view.
        description.setMovementMethod(ScrollingMovementMethod.getInstance());
        description.setText(array_description_games[position]);
    }
    
	@Override
	protected void resume() {
		if (MainActivity.isStop()) {
            MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
		
		MainActivity.getInstance().wlAsquire();
        System.gc();
	}

    protected void pause() {
    	MainActivity.getInstance().wlRelease();
        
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
        tag = InfoDialog.class.getSimpleName();
        view = R.layout.dialog_info;
	}
	
}
