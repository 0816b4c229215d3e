/*
 * Shows one page of a player's answers next to the correct answers, taken from an ItemsCollection
 * that arrives serialized in the launching intent. The previous and next buttons step the
 * collection's current page, and init() then rebinds the subtitle, the adapter's list and the
 * arrow visibility. The question button opens InfoDialog with the question of the page's first
 * row. pause() and resume() use MainActivity's static stop flag to decide whether sound follows
 * this screen's lifecycle, and the wake lock is taken on resume and released on pause.
 */
package org.welletra.brainland.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.dialogs.InfoDialog;
import org.welletra.brainland.items.RightAnswerItem;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.net.utils.ItemsCollection;

public class RightAnswersActivity extends SPActivity {

	private TextView dialog_right_answers_txt_title;
	private TextView dialog_right_answers_txt_subtitle = null;

	private ImageView dialog_right_answers_btn_previous;
	private ImageView dialog_right_answers_btn_next;
	private Button dialog_right_answers_vopros;

	/**
	 * This empty collection is replaced in onCreate by the one from the "data" extra. The click
	 * listeners read the field when they run, so they use the replaced collection.
	 */
	private ItemsCollection<RightAnswerItem> ic = new ItemsCollection<RightAnswerItem>();

	private ListView listview_right_answers = null;
	private RightAnswersAdapter adapter = null;

	/**
	 * Read from the boolean "msg_data" extra. When true, each row shows an equal or not-equal
	 * label in place of the correct answer.
	 */
	private boolean isQuiz;
	/**
	 * Set on the first question click so that repeated taps open only one dialog. resume() clears
	 * it again.
	 */
	private boolean mPaused;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isQuiz = getIntent().getBooleanExtra("msg_data", false);

		dialog_right_answers_txt_title = (TextView) findViewById(R.id.dialog_right_answers_txt_title);
		dialog_right_answers_vopros = (Button) findViewById(R.id.dialog_right_answers_vopros);
		dialog_right_answers_vopros.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					mPaused = true;
					// Clearing the stop flag before opening the dialog makes pause() leave the
					// sound running. When this screen comes back, resume() sees the flag false,
					// skips resuming the sound and sets the flag to true again.
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					Intent intent = new Intent(getBaseContext(), InfoDialog.class);
					intent.putExtra("index", -1);
					// The question comes from the first row of the current page, so that page must
					// have at least one item.
					intent.putExtra("msg", ic.getList().get(0).getVopros());
					startActivity(intent);
				}
			}
		});

		dialog_right_answers_btn_previous = (ImageView) findViewById(R.id.dialog_right_answers_btn_previous);
		dialog_right_answers_btn_previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				// The collection moves its own page pointer, and init() then redraws everything
				// from that new page.
				ic.previous();
				init();
			}
		});

		dialog_right_answers_btn_next = (ImageView) findViewById(R.id.dialog_right_answers_btn_next);
		dialog_right_answers_btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				ic.next();
				init();
			}
		});

		dialog_right_answers_txt_subtitle = (TextView) findViewById(R.id.dialog_right_answers_txt_subtitle);

		FontSystem.setTypeface(dialog_right_answers_txt_title, FontSystem.TYPE_UC_ZAPIS);
		FontSystem.setTypeface(dialog_right_answers_txt_subtitle, FontSystem.TYPE_FONT_TEXT);

		listview_right_answers = (ListView) findViewById(R.id.listview_right_answers);

		// The "data" extra is required. If it is missing, ic becomes null and the next line
		// throws.
		ic = (ItemsCollection<RightAnswerItem>) getIntent().getSerializableExtra("data");

		adapter = new RightAnswersAdapter(ic.getList(), this);
		listview_right_answers.setAdapter(adapter);

		listview_right_answers.setSelector(android.R.color.transparent);

		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_textZ));
		listview_right_answers.setDivider(sage);
		listview_right_answers.setDividerHeight(1);

		// init() runs last because it needs the adapter and every view looked up above.
		init();
	}

	/**
	 * Redraws the screen for the collection's current page. setList alone does not refresh the
	 * ListView, so notifyDataSetChanged must follow it.
	 */
	private void init() {
		dialog_right_answers_txt_subtitle.setText(ic.getSubtitle());
		adapter.setList(ic.getList());
		adapter.notifyDataSetChanged();
		if (ic.isFirst()) {
			// INVISIBLE keeps the arrow's space in the layout, so the title does not shift on the
			// first or last page.
			dialog_right_answers_btn_previous.setVisibility(View.INVISIBLE);
		} else {
			dialog_right_answers_btn_previous.setVisibility(View.VISIBLE);
		}
		if (ic.isLast()) {
			dialog_right_answers_btn_next.setVisibility(View.INVISIBLE);
		} else {
			dialog_right_answers_btn_next.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * If the stop flag is set, the sound was paused in pause() and is resumed here. Otherwise the
	 * flag was cleared on purpose before leaving, so it is only set back to true.
	 */
	protected void resume() {
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}
		mPaused = false;
		MainActivity.getInstance().wlAsquire();
		System.gc();
	}

	protected void pause() {
		// Marks the screen paused so that question clicks are ignored until the next resume().
		mPaused = true;
		MainActivity.getInstance().wlRelease();
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	/**
	 * Supplies the inherited tag and the layout id for the superclass.
	 */
	protected void setAttr() {
		tag = RightAnswersActivity.class.getSimpleName();
		view = R.layout.dialog_right_answers;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the stop flag, so the pause() that follows does not pause the shared
			// sound.
			MainActivity.setStop(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inner class so that getView can read the activity's isQuiz flag. It inflates a new row on
	 * every call.
	 */
	public class RightAnswersAdapter extends BaseAdapter {

		private LayoutInflater inflater_ = null;
		private List<RightAnswerItem> list = new ArrayList<RightAnswerItem>();

		public RightAnswersAdapter(ArrayList<RightAnswerItem> list, Context context) {
			this.list = list;
			this.inflater_ = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only swaps the list reference. The caller must notify the adapter afterwards.
		 */
		public void setList(ArrayList<RightAnswerItem> list) {
			this.list = list;
		}

		public View getView(int position, View view, ViewGroup parent) {
			View v = inflater_.inflate(R.layout.listitem_right_answers, parent, false);
			final RightAnswerItem item = list.get(position);

			TextView listitem_right_answers_number = (TextView) v.findViewById(R.id.listitem_right_answers_number);
			TextView listitem_right_answers_player = (TextView) v.findViewById(R.id.listitem_right_answers_player);
			TextView listitem_right_answers_ravenstvo = (TextView) v.findViewById(R.id.listitem_right_answers_ravenstvo);
			TextView listitem_right_answers_real = (TextView) v.findViewById(R.id.listitem_right_answers_real);

			listitem_right_answers_number.setText((position + 1) + ". ");
			// Answers longer than 12 characters are cut to their first 10 characters plus " ...".
			// A 13-character answer becomes 10 characters followed by " ...", while answers of 11
			// or 12 characters stay whole.
			listitem_right_answers_player.setText(item.getPlayerAnswer().length() > 12 ? item.getPlayerAnswer().substring(0, 10) + " ..." : item.getPlayerAnswer());
			listitem_right_answers_real.setText(item.getRealAnswer().length() > 12 ? item.getRealAnswer().substring(0, 10) + " ..." : item.getRealAnswer());

			if (item.isCompare()) {
				listitem_right_answers_ravenstvo.setText("=");
			} else {
				listitem_right_answers_ravenstvo.setText("≠");
			}

			// In quiz mode the equality sign is hidden, and the correct-answer column shows an
			// equals or not-equals string instead.
			if (isQuiz) {
				listitem_right_answers_ravenstvo.setVisibility(View.INVISIBLE);
				if (item.isCompare()) {
					listitem_right_answers_real.setText(R.string.str_game_equals);
				} else {
					listitem_right_answers_real.setText(R.string.str_game_not_equals);
				}
			}

			FontSystem.setTypeface(listitem_right_answers_number, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_right_answers_player, FontSystem.TYPE_FONT_TEXT);
			FontSystem.setTypeface(listitem_right_answers_real, FontSystem.TYPE_FONT_TEXT);

			return v;
		}
	}

}
