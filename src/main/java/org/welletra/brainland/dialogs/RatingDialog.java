/*
 * Shows a rating prompt with three buttons, where the positive one opens a store rating page and
 * the others just close the screen. Clicks are ignored while mPaused is true, and mPaused becomes
 * false only in resume(). Each handler sets it back to true before doing anything, so a fast
 * double tap runs the action once. Calling MainActivity.setStop(false) before closing makes the
 * following pause() leave the shared sound system running, and resume() turns the flag back to
 * true.
 */
package org.welletra.brainland.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Statistics;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.utils.NetConstants;

public class RatingDialog extends SPActivity{

	private TextView _title;
	private Button _positive;
	private Button _negative;
	private Button _neutral;
	private EditText _review;
	private Activity context;
	private boolean mPaused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Buttons stay inert until resume() clears this flag.
		mPaused = true;
		
		_title = (TextView)findViewById(R.id.txt_title);
		_positive = (Button) findViewById(R.id.btn_positive);
		_negative = (Button) findViewById(R.id.btn_negative);
		_neutral = (Button) findViewById(R.id.btn_neutral);

		context = this;
		_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mPaused) {
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;

					Statistics.trackSend("cat_element", "action_btns", "rate", 0L);
					// The array is indexed by TypeMarket ordinal, so its entries must follow the
					// enum order: the configured market's link is tried first, then the GooglePlay
					// entry, then the Other entry, each openUrl returning false moving to the
					// next.
					String[] array_rate_link = context.getResources().getStringArray(R.array.array_rate);
					// When the market is Other, the first two attempts would be the same, so it
					// starts straight at GooglePlay and falls back to the Other link.
					if(Constants.typeMarket != NetConstants.TypeMarket.Other){
						if(!Utils.openUrl(context, array_rate_link[Constants.typeMarket.ordinal()])){
							if(!Utils.openUrl(context, array_rate_link[NetConstants.TypeMarket.GooglePlay.ordinal()])){
								Utils.openUrl(context, array_rate_link[NetConstants.TypeMarket.Other.ordinal()]);
							}
						}
					} else if(!Utils.openUrl(context, array_rate_link[NetConstants.TypeMarket.GooglePlay.ordinal()])){
						Utils.openUrl(context, array_rate_link[NetConstants.TypeMarket.Other.ordinal()]);
					}
						
					// Records that the user was sent to rate, before closing.
					MainActivity.getSharedSystem().setSendReview(true);
					finish();
				}
			}
		});

		
		_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mPaused) {
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					// Declining also sets the review flag, unlike the neutral button below, which
					// closes without touching it.
					MainActivity.getSharedSystem().setSendReview(true);
					mPaused = true;
					MainActivity.setStop(false);
					finish();
				}
			}
		});
		
		_neutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mPaused) {
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					MainActivity.setStop(false);
					finish();
				}
			}
		});
		FontSystem.setTypeface(_title, FontSystem.TYPE_ZAGOLOVOK_TEXT);

	}

	public String getReview(){
		return _review.getText().toString();
	}

	/**
	 * Releases the wake lock and pauses sound only when the stop flag is still set, meaning the
	 * user is leaving rather than moving to another screen of the game.
	 */
	protected void pause() {
		mPaused = true;
		MainActivity.getInstance().wlRelease();
		if(MainActivity.isStop()){
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	/**
	 * A false stop flag means this screen was reached by in-game navigation, so sound was never
	 * paused; the flag is reset to true for the next pause.
	 */
	protected void resume() {
		mPaused = false;
		MainActivity.getInstance().wlAsquire();
		if(MainActivity.isStop()){
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
	}

	@Override
	protected void setAttr() {
		this.tag = RatingDialog.class.getSimpleName();
		this.view = R.layout.dialog_rate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog inside the game, so the stop flag is cleared and sound keeps
		// playing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
