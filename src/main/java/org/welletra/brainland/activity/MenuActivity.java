/*
 * Shows one page per adapter item in a ViewFlipper and moves between them by arrow clicks or
 * horizontal swipes. next and previous change the flipper, currentPage, the paging dots and the
 * arrows together, which keeps the index in step with the child on screen. A tap on the flipper
 * starts ChooseLevelActivity with that index, but only while mPaused is false, which is from
 * resume until pause or until a tap starts ChooseLevelActivity. resume copies fresh level and
 * score texts into the visible page and, with pause, pairs wake lock acquire/release and sound
 * resume/pause around MainActivity's stop flag.
 */
package org.welletra.brainland.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.adapters.ImageAdapter;
import org.welletra.brainland.sound.SoundSystem;

/**
 * Swipeable menu of game types. currentPage is the index of the page on screen, and it is passed to
 * ChooseLevelActivity as "type_game".
 */
public class MenuActivity extends SPActivity {
	public static final int MSG_INVALIDATE_IMAGE = 0;

	private ViewFlipper gallery;
	private ImageAdapter adapter;
	private ImageView arrow_left;
	private ImageView arrow_right;
	private Context _mContext;
	/**
	 * Bounds 0 and 4 are written out in the swipe handler and changeArrow rather than read from
	 * the adapter count.
	 */
	private int currentPage = 0;
	/**
	 * X position from ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
	 */
	private float fromPosition;
	/**
	 * While true, taps on the flipper are ignored; it starts true and only resume clears it.
	 */
	private boolean mPaused;

	private LinearLayout pagingLayout;
	ArrayList<ImageView> dotsList = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Taps that arrive before resume do nothing.
		mPaused = true;
		_mContext = this;

		gallery = (ViewFlipper) findViewById(R.id.gallery);
		arrow_left = (ImageView) findViewById(R.id.gallery_left);
		arrow_right = (ImageView) findViewById(R.id.gallery_right);
		arrow_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previous();
			}
		});
		arrow_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});
		// Runs before any page is added; with currentPage at 0 this hides the left arrow.
		changeArrow();

		adapter = new ImageAdapter(this);
		// Views are added in index order, so flipper child i is page i; resume relies on this when
		// it calls getChildAt(currentPage).
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, null);
			gallery.addView(item);
		}

		pagingLayout = (LinearLayout) findViewById(R.id.gallery_navigation_bar);
		// Needs pagingLayout assigned on the line above.
		withImageCount();

		gallery.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fromPosition = event.getX();

					break;
				case MotionEvent.ACTION_UP:
					float toPosition = event.getX();
					// Left swipe of more than 20 px, e.g. down at 300 and up at 250 gives 300 >
					// 270, so next page. Returning true keeps the flipper's own handling from
					// seeing the up event, so a swipe is not also taken as a tap; moves of 20 px
					// or less fall through as a tap.
					if (fromPosition > toPosition + 20) {
						if (currentPage < 4)
							next();
						return true;
					}
					// Right swipe, e.g. down at 100 and up at 150 gives 100 < 130, so previous
					// page unless already on page 0.
					if (fromPosition < toPosition - 20) {
						if (currentPage > 0) {
							previous();
						}
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					// Clearing the stop flag keeps this screen's pause from pausing the sound
					// system while the app moves to its next screen.
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					// Set before startActivity so a second tap cannot launch the level screen
					// twice.
					mPaused = true;

					Intent i = new Intent(getBaseContext(),
							ChooseLevelActivity.class);
					i.putExtra("type_game", currentPage);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * No bounds check here: the swipe handler checks currentPage < 4, and arrow clicks rely on
	 * changeArrow hiding the right arrow on the last page.
	 */
	public void next() {
		gallery.setInAnimation(AnimationUtils.loadAnimation(_mContext,
				R.anim.go_next_in));
		gallery.setOutAnimation(AnimationUtils.loadAnimation(_mContext,
				R.anim.go_next_out));
		gallery.showNext();
		currentPage++;
		customizePagingDots(currentPage);
		changeArrow();
	}

	public void previous() {
		gallery.setInAnimation(AnimationUtils.loadAnimation(_mContext,
				R.anim.go_prev_in));
		gallery.setOutAnimation(AnimationUtils.loadAnimation(_mContext,
				R.anim.go_prev_out));
		gallery.showPrevious();
		currentPage--;
		customizePagingDots(currentPage);
		changeArrow();
	}

	/**
	 * Both arrows are made visible first, then at most one is hidden: page 0 hides the left arrow,
	 * page 4 the right one.
	 */
	public void changeArrow() {
		arrow_left.setVisibility(View.VISIBLE);
		arrow_right.setVisibility(View.VISIBLE);
		if (currentPage == 0)
			arrow_left.setVisibility(View.INVISIBLE);
		else if (currentPage == 4)
			arrow_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Collects the paging dots from the navigation bar and selects the first
	 * one
	 */
	public void withImageCount() {
		ImageView dotLayout = null;
		// Cleared first so calling this again does not add the same dots twice.
		dotsList.clear();
		pagingLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < pagingLayout.getChildCount(); i++) {
			// Only ImageView children count, so dot i is the i-th ImageView even if other views
			// sit between them.
			if (pagingLayout.getChildAt(i) instanceof ImageView) {
				dotLayout = (ImageView) pagingLayout.getChildAt(i);
				dotsList.add(dotLayout);
			}
		}
		customizePagingDots(0);
	}

	/**
	 * Make paging dots customization but set all as deactivated and the only
	 * selected as activated
	 * 
	 * @param selected
	 *            - index of paging dot, where background must be activated
	 */
	private void customizePagingDots(int selected) {
		// An index with no dot, e.g. -1, leaves every dot inactive.
		for (int index = 0; index < dotsList.size(); index++) {
			final ImageView dot = dotsList.get(index);
			if (index == selected) {
				dot.setBackgroundResource(R.drawable.dot_act);
			} else {
				dot.setBackgroundResource(R.drawable.dot_unact);
			}
		}
	}

	@Override
	protected void resume() {
		if (adapter != null)
			adapter.setPause(false);
		// A fresh adapter view for the current page gives the latest level and score texts, which
		// are copied into the view already on screen. Any exception, such as a missing TextView,
		// is swallowed and the old texts stay.
		View item = gallery.getChildAt(currentPage);
		if (item != null) {
			try {
				View item_new = adapter.getView(currentPage, null, null);

				((TextView) item.findViewById(R.id.gallery_item_level))
						.setText(((TextView) item_new
								.findViewById(R.id.gallery_item_level))
								.getText());
				((TextView) item.findViewById(R.id.gallery_item_score))
						.setText(((TextView) item_new
								.findViewById(R.id.gallery_item_score))
								.getText());
			} catch (Exception e) {
			}
		}
		// A true flag means this screen was left some other way than in-app navigation, so sound
		// is resumed; otherwise the flag is set back to true for the next pause.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
		// Acquired here and released in pause, so each resume is matched by one release.
		MainActivity.getInstance().wlAsquire();
		System.gc();
		// Taps on the flipper are accepted only from this point on.
		mPaused = false;
	}

	@Override
	protected void pause() {
		if (adapter != null)
			adapter.setPause(true);

		MainActivity.getInstance().wlRelease();
		mPaused = true;
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to another screen of the app, so the stop flag is cleared to keep sound
		// running through pause.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setAttr() {
		tag = Game2Activity.class.getSimpleName();
		view = R.layout.layout_menu;
	}

}
