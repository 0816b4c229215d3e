/*
 * Shows a title and a description passed in the Intent, with a single close control that can also
 * open the account screen. mPaused ignores the close tap until resume and after the first tap. The
 * pause and resume hooks manage the shared stop flag, the sound system and the wake lock.
 */
package org.welletra.brainland.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.AccountActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.FontSystem;

public class MsgDialog extends SPActivity
{
	/**
	 * True until resume and again after the first close tap, so early or repeated taps are
	 * ignored.
	 */
	private boolean mPaused;
	
	private String msg_title = "";
	private String msg_description = "";
	private boolean isStartAccount = true;

	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mPaused = true;

        Intent intent;
        
        intent = getIntent();
        // Both msg_title and msg_description must be present: a missing one gives null, and the
        // toString call then throws.
        msg_title = intent.getCharSequenceExtra("msg_title").toString();
        msg_description = intent.getCharSequenceExtra("msg_description").toString();
        // msg_data decides whether closing opens AccountActivity, and it defaults to true when
        // absent.
        isStartAccount = intent.getBooleanExtra("msg_data", true);
        
        LinearLayout btn_dialog_msg_close = (LinearLayout) findViewById(R.id.dialog_msg_btn_close);
        btn_dialog_msg_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if (!mPaused)
            	{
            		// Cleared so the pause after finish leaves the sound system playing.
            		MainActivity.setStop(false);
            		MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
            		
            		mPaused = true;
            		// finish only schedules the close, so the code below still runs and the
            		// account screen opens as this dialog goes away.
            		finish();
            		
            		if (isStartAccount)
            		{
	            		Intent intent = new Intent(getBaseContext(), AccountActivity.class);
	            		startActivity(intent);
            		}
            	}
            }
        });
        
        TextView dialog_msg_text_title = (TextView) findViewById(R.id.dialog_msg_txt_title);
        TextView dialog_msg_text_description = (TextView) findViewById(R.id.dialog_msg_txt_description);
        dialog_msg_text_title.setText(msg_title);
        dialog_msg_text_description.setText(msg_description);
        
        FontSystem.setTypeface(dialog_msg_text_title, FontSystem.TYPE_ZAGOLOVOK_TEXT);
        FontSystem.setTypeface(dialog_msg_text_description, FontSystem.TYPE_FONT_TEXT);
    }
	
    @Override
    protected void pause()
    {
    	mPaused = true;
        if (MainActivity.isStop())
        	MainActivity.getInstance().getSoundSystem().pause();
        MainActivity.getInstance().wlRelease();
    }

    @Override
    protected void resume()
    {
    	mPaused = false;
	    MainActivity.getInstance().wlAsquire();
	    System.gc();
      	// Sound resumes only if the flag was set. Otherwise the flag is set now and stays set
      	// while this dialog is shown.
      	if (MainActivity.isStop())
        	MainActivity.getInstance().getSoundSystem().resume();
      	else
      		MainActivity.setStop(true);
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back clears the flag as the close tap does, but it never opens AccountActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            MainActivity.setStop(false);
        
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void setAttr() {
		tag = MsgDialog.class.getSimpleName();
		view = R.layout.dialog_msg;		
	}
}
