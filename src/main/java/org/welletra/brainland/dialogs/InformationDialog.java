/*
 * Shows a message with a worm icon, scrollable text and one or two buttons, all set by the
 * launching Intent, and returns the user's choice as the activity result. The resume and pause
 * hooks keep MainActivity's shared stop flag, the sound system and the wake lock in step, and set
 * mPaused, which gates both buttons. A button tap or the back key clears the stop flag before
 * closing, so the pause that follows leaves the sound system running.
 */
package org.welletra.brainland.dialogs;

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

public class InformationDialog extends SPActivity
{
	/**
	 * Gates the buttons. It is true from creation until resume, and again after the first tap, so
	 * taps before resume or a second tap do not repeat the sound, the result or the finish.
	 */
	private boolean mPaused;
	
	private ImageView dialog_information_img_worm;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mPaused = true;
    
		dialog_information_img_worm = (ImageView) findViewById(R.id.dialog_information_img_worm);
		
	    // Extras: text is the message, type picks the icon (true, the default, gives the question
	    // worm), and btn is the button count, two unless given.
	    String text = getIntent().getStringExtra("text");
	    boolean type = getIntent().getBooleanExtra("type", true);
	    int btn_count = getIntent().getIntExtra("btn", 2);
	    
	    if (type)
	    	dialog_information_img_worm.setImageResource(R.drawable.dialog_icon_worm_question);
	    else
	    	dialog_information_img_worm.setImageResource(R.drawable.dialog_icon_worm_registration);
	    
	    Button btn_dialog_information_continue = (Button) findViewById(R.id.dialog_information_btn_continue);
	    btn_dialog_information_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if (!mPaused)
            	{
            		MainActivity.setStop(false);
            		
            		mPaused = true;
            		MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
             		
                    setResult(RESULT_OK);
                    finish();
            	}
            }
        });
        Button btn_dialog_information_cancel = (Button) findViewById(R.id.dialog_information_btn_cancel);
	    btn_dialog_information_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if (!mPaused)
            	{
            		MainActivity.setStop(false);
            		
            		mPaused = true;
            		MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
             		
                    setResult(RESULT_CANCELED);
                    finish();
            	}
            }
        }); 	   
        
        // With btn set to 1, the continue button reads close and still returns RESULT_OK, and
        // cancel is removed from the layout. Any other count keeps both buttons.
        if (btn_count == 1)
        {
        	btn_dialog_information_continue.setText(getString(R.string.base_close));
        	btn_dialog_information_cancel.setVisibility(View.GONE);
        }
        
        TextView dialog_information_text_title = (TextView) findViewById(R.id.dialog_information_txt_title);
        dialog_information_text_title.setText(text);
        dialog_information_text_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        FontSystem.setTypeface(dialog_information_text_title, FontSystem.TYPE_FONT_TEXT);
        
        FontSystem.setTypeface(btn_dialog_information_cancel, FontSystem.TYPE_FONT_TEXT);
        FontSystem.setTypeface(btn_dialog_information_continue, FontSystem.TYPE_FONT_TEXT); 
    }

	@Override
	protected void resume()
	{
		// If the stop flag is clear it is set now; if it was already set, the sound system is
		// resumed instead. Either way the flag is set while this dialog is shown.
		if (!MainActivity.isStop())
       		MainActivity.setStop(true);  
		else
			MainActivity.getInstance().getSoundSystem().resume();
			
		MainActivity.getInstance().wlAsquire();
		System.gc();
       	mPaused = false;
	}

	@Override
	protected void pause()
	{
        MainActivity.getInstance().wlRelease();
        mPaused = true;
        // Sound pauses only while the flag is still set, which means the dialog was left without a
        // button or the back key clearing it.
        if (MainActivity.isStop())
        	MainActivity.getInstance().getSoundSystem().pause();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            MainActivity.setStop(false);
        
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void setAttr() {
		// view names the layout whose ids onCreate looks up right after super.onCreate.
		tag = InformationDialog.class.getSimpleName();
		view = R.layout.dialog_question;
	}
}
