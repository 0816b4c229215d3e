/*
 * Shows the level grid for one game type and starts the chosen level. The level to open comes from
 * the intent's "type_game" extra, and saved progress is read either through a content-provider
 * query or from MainActivity's UserInfo, depending on the access type. Each resume() reloads
 * progress with getLevels(), rebuilds gridItems with initList(), and binds a new LevelAdapter,
 * whose cells read the shared levels list for their stars. A click picks the game activity, or
 * shows an InformationDialog when a quiz or next-level gate fails. mPaused blocks clicks from
 * pause() until the end of resume().
 */
package org.welletra.brainland.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.dialogs.PaidDialog;
import org.welletra.brainland.items.LevelItem;
import org.welletra.brainland.items.UserInfo;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;

public class ChooseLevelActivity extends SPActivity {

	/**
	 * One entry per level from 1 to count_level, rebuilt by initList(). The adapter keeps a
	 * reference to this same list.
	 */
	private ArrayList<LevelItem> gridItems = new ArrayList<LevelItem>();

	private GridView listview_choose_level = null;

	private LevelAdapter adapter = null;

	private int count_level = 0;

	/**
	 * mPaused starts true and becomes false only at the end of resume(), so clicks are ignored
	 * until the grid is bound. isBuy is set after a purchase result and stops resume() from
	 * setting the stop flag.
	 */
	private boolean mPaused, isBuy;

	private String[] array_names_games;

	private int type_game;

	/**
	 * Progress entries; the adapter reads level n at index n - 1, so this list is expected to hold
	 * levels 1..n in order.
	 */
	private ArrayList<LevelItem> levels = new ArrayList<LevelItem>();

	/**
	 * Equals levels.size() after getLevels(); grid cells with a level up to this value are
	 * enabled.
	 */
	private int available_level;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mPaused = true;

		this.isBuy = false;

		this.type_game = getIntent().getIntExtra("type_game", 0);

		this.count_level = Constants.COUNT_LEVEL_GAME;

		TextView dialog_choose_level_text_title = (TextView) findViewById(R.id.dialog_choose_level_text_title);

		FontSystem.setTypeface(dialog_choose_level_text_title, FontSystem.TYPE_UC_ZAPIS);

		// Reads the same extra as type_game and uses it as an index into the game-name array for
		// the title.
		int position = getIntent().getIntExtra("type_game", 0);

		this.array_names_games = this.getResources().getStringArray(
				R.array.array_names_games);

		dialog_choose_level_text_title.setText(array_names_games[position]);

		listview_choose_level = (GridView) findViewById(R.id.listview_choose_level);

	}

	/**
	 * Loads played levels, then appends one unplayed entry with 0 stars. Example: rows exist for
	 * levels 1 to 3, so level 4 is added and available_level becomes 4, which enables cells 1 to
	 * 4. No entry is added once every level has a row.
	 */
	private void getLevels() {

		levels.clear();

		int level;
		int count_answer;
		LevelItem li;

		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {

			Cursor cursor = getApplicationContext().getContentResolver().query(
					UserTable.CONTENT_URI, null,
					"type_game = " + this.type_game, null,
					null);

			if (cursor != null) {

				// The do-while reads the current row, so the cursor is moved to the first row
				// first, and the getCount() check keeps an empty result from being read.
				cursor.moveToFirst();

				if (cursor.getCount() != 0) {

					do {

						level = cursor.getInt(cursor
								.getColumnIndex("level"));

						count_answer = cursor.getInt(cursor
								.getColumnIndex("count_answers"));

						li = new LevelItem(level, Utils.getStars(count_answer,
								level));

						levels.add(li);

					} while (cursor.moveToNext());

				}

				cursor.close();
			}

		} else {

			UserInfo ui = MainActivity.getInstance().getUserInfo();

			if (ui != null) {

				ui.getLevels(type_game, levels);
			}

		}

		// Unlock the level after the last played one, unless all are played
		if (levels.size() != Constants.COUNT_LEVEL_GAME) {

			li = new LevelItem(levels.size() + 1, 0);

			levels.add(li);
		}

		this.available_level = levels.size();

	}

	/**
	 * In SQL mode, sums the stars of the four levels before this one. For level 10 it queries
	 * levels 6 to 9. A null or empty cursor leaves the sum at 0. The quiz is allowed only when the
	 * total reaches Constants.COUNT_STARS.
	 */
	private boolean isVictorinaEnabled(int type, int level) {

		boolean isVictorinaEnabled = true;

		int stars = 0;

		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {

			// Stars collected in the four levels before this one
			Cursor cursor = getApplicationContext().getContentResolver().query(
					UserTable.CONTENT_URI,
					null,
					"type_game = " + type + " AND "
							+ "level >= " + (level - 4)
							+ " AND " + "level <= "
							+ (level - 1), null, null);

			if (cursor != null) {

				cursor.moveToFirst();

				if (cursor.getCount() != 0) {

					int lvl;
					int count_answer;

					do {

						lvl = cursor.getInt(cursor
								.getColumnIndex("level"));

						count_answer = cursor.getInt(cursor
								.getColumnIndex("count_answers"));

						stars += Utils.getStars(count_answer, lvl);

					} while (cursor.moveToNext());

				}

				cursor.close();

			}

		} else {

			UserInfo ui = MainActivity.getInstance().getUserInfo();

			if (ui != null) {

				stars = ui.getStars(this.type_game, level);

			}

		}

		if (stars < Constants.COUNT_STARS) {

			isVictorinaEnabled = false;
		}

		return isVictorinaEnabled;
	}

	/**
	 * In SQL mode, reads count_answers for level - 1 and requires at least half the question
	 * count, using integer division, plus one. A count of 10 needs 6 and a count of 9 needs 5.
	 * With no row or a null cursor, the result stays true.
	 */
	private boolean isNextLevelEnabled(int type, int level) {

		boolean isNextLevelEnabled = true;

		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {

			Cursor cursor = getApplicationContext().getContentResolver().query(
					UserTable.CONTENT_URI,
					null,
					"level = " + (level - 1) + " AND "
							+ "type_game = " + type, null,
					null);

			if (cursor != null) {

				int right_answers;

				if (cursor.moveToFirst()) {

					right_answers = cursor.getInt(cursor
							.getColumnIndex("count_answers"));

					// More than half of the previous quiz must be answered right
					if (right_answers < (Utils.getCountVoprosInVictorina(level - 1) / 2) + 1) {

						isNextLevelEnabled = false;
					}

				}

				cursor.close();
			}

		} else {

			UserInfo ui = MainActivity.getInstance().getUserInfo();

			if (ui != null) {

				isNextLevelEnabled = ui.isNextLevelEnabled(type, level);
			}

		}

		return isNextLevelEnabled;
	}

	private void initList() {

		boolean enable, isVictorina;

		gridItems.clear();

		for (int i = 1; i <= this.count_level; i++) {

			enable = i <= this.available_level;

			// Every fifth level is a quiz
			isVictorina = ((i % 5) == 0);

			gridItems.add(new LevelItem(i, enable, isVictorina));
		}

	}

	/**
	 * Progress is reloaded on every resume so results from a finished game appear, and mPaused is
	 * cleared last so clicks work only once the new adapter is set.
	 */
	@Override
	protected void resume() {

		if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_main) {
			MainActivity.getInstance().getSoundSystem()
					.setBackground(R.raw.music_main);
		}

		// Child screens are started after setStop(false). While the flag is false, pause() leaves
		// the music playing, and the next resume sets the flag again unless a purchase is in
		// progress.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			if (!this.isBuy) {
				MainActivity.setStop(true);
			}
		}

		// Paired with wlRelease() in pause().
		MainActivity.getInstance().wlAsquire();

		System.gc();

		this.getLevels();

		this.initList();

		this.adapter = new LevelAdapter(gridItems, this);

		this.listview_choose_level.setAdapter(adapter);

		this.listview_choose_level.setSelector(android.R.color.transparent);

		this.mPaused = false;

	}

	@Override
	protected void pause() {

		MainActivity.getInstance().wlRelease();

		this.mPaused = true;

		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().pause();
		}
	}

	/**
	 * Wraps the caller's list by reference, so changes made by initList() show after the adapter
	 * is notified or rebuilt.
	 */
	public class LevelAdapter extends BaseAdapter {

		private List<LevelItem> list = new ArrayList<LevelItem>();

		private LayoutInflater inflater_;

		public LevelAdapter(ArrayList<LevelItem> list, Context context) {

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

		public void setList(ArrayList<LevelItem> list) {

			this.list = list;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// A fresh view is inflated on each call and the recycled one is ignored, so star
			// images and visibility always start from the layout defaults.
			view = inflater_.inflate(R.layout.listitem_choose_level, parent,
					false);

			final LevelItem item = this.list.get(position);

			ImageView listitem_choose_level_star_1 = (ImageView) view
					.findViewById(R.id.listitem_choose_level_star_1);

			ImageView listitem_choose_level_star_2 = (ImageView) view
					.findViewById(R.id.listitem_choose_level_star_2);

			ImageView listitem_choose_level_star_3 = (ImageView) view
					.findViewById(R.id.listitem_choose_level_star_3);

			Button listitem_choose_level = (Button) view
					.findViewById(R.id.listitem_choose_level);

			// Quiz cells get their own background and, further down, no number text.
			if (item.isVictorina()) {
				listitem_choose_level
						.setBackgroundResource(R.drawable.btn_level_victorina_selector);
			}

			listitem_choose_level.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Setting mPaused here stops a second tap from launching again before the next
					// resume().
					if (!mPaused) {

						MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

						mPaused = true;

						Intent intent = null;

						// Game types do not map to activities with matching numbers: type 2 opens
						// Game4Activity and type 4 opens Game2Activity. For type 1, a Russian
						// default locale selects Game1Activity. An unmatched type leaves intent
						// null.
						switch (type_game) {

						case Constants.TYPE_GAME_1:

							Locale locale = Locale.getDefault();

							if (locale.getLanguage().equalsIgnoreCase("ru")) {

								intent = new Intent(getBaseContext(),
										Game1Activity.class);

							} else {
								intent = new Intent(getBaseContext(),
										Game1EnActivity.class);
							}

							break;

						case Constants.TYPE_GAME_2:

							intent = new Intent(getBaseContext(),
									Game4Activity.class);

							break;

						case Constants.TYPE_GAME_3:

							intent = new Intent(getBaseContext(),
									Game5Activity.class);

							break;

						case Constants.TYPE_GAME_4:

							intent = new Intent(getBaseContext(),
									Game2Activity.class);

							break;

						case Constants.TYPE_GAME_5:

							intent = new Intent(getBaseContext(),
									Game3Activity.class);

							break;

						}

						boolean canStart = true;

						// When a gate fails, the game intent is replaced by an InformationDialog
						// and canStart stays false.
						if (Utils.isVictorina(item.getLevel())) {

							if (!isVictorinaEnabled(type_game, item.getLevel())) {

								MainActivity.setStop(false);

								intent = new Intent(getBaseContext(),
										InformationDialog.class);

								intent.putExtra(
										"text",
										String.format(
												getString(R.string.str_game_victorina),
												Constants.COUNT_STARS));

								intent.putExtra("type", false);

								intent.putExtra("btn", 1);

								startActivity(intent);

								canStart = false;
							}

						}

						if (Utils.isNextLevel(item.getLevel())) {

							if (!isNextLevelEnabled(type_game, item.getLevel())) {

								MainActivity.setStop(false);

								intent = new Intent(getBaseContext(),
										InformationDialog.class);

								// The number shown is the same threshold that isNextLevelEnabled
								// checks, computed from the previous level's question count.
								intent.putExtra(
										"text",
										String.format(
												getString(R.string.str_game_next_level),
												(Utils.getCountVoprosInVictorina(item.getLevel() - 1) / 2) + 1));

								intent.putExtra("type", false);

								intent.putExtra("btn", 1);

								startActivity(intent);

								canStart = false;
							}

						}

						if (canStart) {

							// The game activity receives the level number and game type as extras.
							intent.putExtra("level", item.getLevel());

							intent.putExtra("type_game", type_game);

							MainActivity.setStop(false);

							startActivity(intent);

						}

					}

				}
			});

			if (item.getLevel() <= count_level) {

				if (!item.isVictorina()) {
					listitem_choose_level.setText("" + item.getLevel());
				}

				listitem_choose_level.setVisibility(View.VISIBLE);

				listitem_choose_level.setEnabled(item.isEnable());

				if (item.isEnable()) {

					// Enabled cells have a level no greater than available_level, which is
					// levels.size(), so index level - 1 stays in range.
					int star = levels.get(item.getLevel() - 1).getStars();

					// Stars fill from the left. A value of 2 lights the first two, and 0 leaves
					// all three at the layout default.
					if (star >= 1) {

						listitem_choose_level_star_1
								.setImageResource(R.drawable.star_enable);
					}

					if (star >= 2) {

						listitem_choose_level_star_2
								.setImageResource(R.drawable.star_enable);
					}

					if (star >= 3) {

						listitem_choose_level_star_3
								.setImageResource(R.drawable.star_enable);
					}

				} else {

					// Locked levels show no star slots at all.
					listitem_choose_level_star_1.setVisibility(View.INVISIBLE);

					listitem_choose_level_star_2.setVisibility(View.INVISIBLE);

					listitem_choose_level_star_3.setVisibility(View.INVISIBLE);

				}

			}

			FontSystem.setTypeface(listitem_choose_level, FontSystem.TYPE_FONT_TEXT);

			return view;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clearing the stop flag keeps pause() from pausing the music when this screen closes
			// with the back key.
			MainActivity.setStop(false);
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A purchase result with request code 5 and RESULT_OK blocks clicks, marks isBuy so the
		// next resume() skips setStop(true), and shows PaidDialog.
		if (requestCode == 5) {

			if (resultCode == RESULT_OK) {

				MainActivity.setStop(false);

				this.mPaused = true;

				this.isBuy = true;

				Intent intent = new Intent(getBaseContext(), PaidDialog.class);

				startActivity(intent);

			}
		}

	}

	@Override
	protected void setAttr() {

		// Fills the inherited tag and view fields with this class's simple name and its layout
		// resource.
		this.tag = ChooseLevelActivity.class.getSimpleName();

		this.view = R.layout.layout_choose_level;

	}

}
