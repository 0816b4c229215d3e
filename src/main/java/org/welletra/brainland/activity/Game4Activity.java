/*
 * Runs one timed quiz round. It loads the level's tasks from a content provider or an XML parser,
 * shuffles them, and shows one question at a time while a clock counts seconds. The Next button
 * and the keyboard's Done action both go through nextVopros. It stores the typed words, the real
 * answers and the question text in three parallel lists. After summary_count_task questions it
 * opens FinalDialog with the score and those lists. That dialog's result either closes the
 * activity or restarts init at a new level. mPaused is false only while the timer runs, and
 * callers set it true before each nextVopros call.
 */
package org.welletra.brainland.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.database.ChildTaskTable;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.items.TaskItem;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.brainland.utils.XmlParser;

public class Game4Activity extends SPActivity {
	// Timer Text View
	private TextView	layout_game_4_txt_time;
	// View question to be asked
	private TextView	layout_game_4_txt_vopros;
	// Text view to number of questions
	private TextView	layout_game_4_txt_count_vopros;
	// Text view letters word answer
	private TextView	layout_game_4_txt_count_answer;
	private TextView	layout_game_4_txt_level;
	// Sound control button
	private ImageView	layout_game_sound;
	private ImageView	layout_game_4_btn_clear;
	private ImageView	layout_game_4_btn_next;
	private ImageView	layout_game_4_btn_tip;
	private EditText	layout_game_4_et_otvet;
	/**
	 * Elapsed seconds of the round; -1 means the first timer tick raises it to 0. Reset to -1 when
	 * a new level starts and sent to FinalDialog as "time".
	 */
	private int			tic					= -1;
	private int			sekInt;
	private Timer		timer;
	private Handler		handler;
	public static final int MSG_INVALIDATE_IMAGE	= 0;
	/**
	 * Filled by loadData and then shuffled; count_task indexes the question on screen and also
	 * counts the ones already answered.
	 */
	private ArrayList<TaskItem>	tasks				= null;
	private int			count_task			= 0;
	private boolean		isClickSound		= true;
	private int			level;
	private int			type_game;
	/**
	 * Questions per round: a per-level count for quiz levels, otherwise Constants.COUNT_VOPROS.
	 * The round ends when count_task reaches it.
	 */
	private int			summary_count_task;
	private boolean		mPaused;
	/**
	 * These three lists run in parallel: entry i of each belongs to the i-th answered question.
	 * init clears them, and they go to FinalDialog as extras.
	 */
	ArrayList<String []> answers_players = new ArrayList<String []>();
	ArrayList<String []> answers_real = new ArrayList<String []>();
	ArrayList<String > vopros = new ArrayList<String>();
	
	@Override
	protected void setAttr() {
		tag = Game4Activity.class.getSimpleName();
		// Reuses the layout_game_1 layout, which is why every view below is looked up by a
		// layout_game_1 id.
		view = R.layout.layout_game_1;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Submissions are blocked until resume starts the timer.
		mPaused = true;

		MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);
		layout_game_4_txt_time = (TextView) findViewById(R.id.layout_game_1_txt_time);
		layout_game_4_txt_vopros = (TextView) findViewById(R.id.layout_game_1_txt_vopros);
		layout_game_4_txt_count_vopros = (TextView) findViewById(R.id.layout_game_1_txt_count_vopros);
		layout_game_4_txt_count_answer = (TextView) findViewById(R.id.layout_game_1_txt_count_answer);
		layout_game_4_txt_level = (TextView) findViewById(R.id.layout_game_1_txt_level);
		layout_game_4_btn_clear = (ImageView) findViewById(R.id.layout_game_1_btn_clear);
		layout_game_4_btn_next = (ImageView) findViewById(R.id.layout_game_1_btn_next);
		layout_game_4_btn_tip = (ImageView) findViewById(R.id.layout_game_1_btn_tip);
		layout_game_4_et_otvet = (EditText) findViewById(R.id.layout_game_1_et_otvet);
		layout_game_4_et_otvet.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				// Only the Done action submits. Returning false leaves the event unconsumed, so
				// the keyboard's default Done handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!mPaused) {
						mPaused = true;
						nextVopros();
					}
				}
				return false;
			}
		});
		layout_game_sound = (ImageView) findViewById(R.id.layout_game_sound);
		layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
		FontSystem.setTypeface(layout_game_4_txt_time, FontSystem.TYPE_TIME);
		FontSystem.setTypeface(layout_game_4_txt_vopros, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_4_et_otvet, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_4_txt_count_vopros, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_4_txt_level, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_4_txt_count_answer, FontSystem.TYPE_MEL);
		layout_game_4_txt_vopros.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The handler is created on the UI thread, so the timer thread posts message 1 here
		// instead of touching the view itself.
		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
					case 1:
						// Example: tic 75 gives sekInt 15 and min "1"; tic 5 gives min "0" and sek
						// "05".
						sekInt = tic % 60;
						String sek = "";
						if (sekInt >= 10) {
							sek = sek + sekInt;
						} else {
							sek = "0" + sekInt;
						}
						String min = tic / 60 + "";
						String time = String.format(getString(R.string.str_game_time), min, sek);

						layout_game_4_txt_time.setText(time);
						break;
				}
			}
		};

		layout_game_sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				// Flips the setting, saves it through the shared settings and turns background
				// music on or off to match.
				isClickSound = !isClickSound;
				if (isClickSound) {
					layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
				} else {
					layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);
				}
				MainActivity.getSharedSystem().setSound(isClickSound);
				MainActivity.getSharedSystem().saveSettings();
				MainActivity.getInstance().setMusicEnable(isClickSound);
			}
		});

		layout_game_4_btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				layout_game_4_et_otvet.setText("");
			}
		});

		layout_game_4_btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!mPaused) {
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					nextVopros();
				}
			}
		});

		layout_game_4_btn_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Like next, not after the last answer, while the result dialog opens.
				if (mPaused) return;
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_TIP, SoundSystem.PRIORITY_NORMAL);
				// The tip button stays hidden until a new level makes it visible again, so at most
				// one tip is used per round.
				v.setVisibility(View.INVISIBLE);
				tasks.get(count_task).setUser_use_tip(true);
				String[] otvet = tasks.get(count_task).getOtvet();
				int count_letter = 1;
				String tip = "";
				Random r = new Random();
				// A single start position is drawn within the first answer word and reused for
				// every word. It is shifted left when the revealed run would pass a word's end.
				int pos = r.nextInt(otvet[0].length());

				for (int i = 0; i < otvet.length; i++) {
					int length = otvet[i].length();

					// Letters revealed per word: one for up to 4 letters, two for 5 or 6, three
					// for more.
					if (length <= 4) {
						count_letter = 1;
					} else if (length > 4 && length <= 6) {
						count_letter = 2;
					} else if (length > 6) {
						count_letter = 3;
					}
					StringBuffer str = new StringBuffer(otvet[i]);
					// Example: "apple" has length 5, so count_letter is 2. With pos 4, 4+2-1=5
					// exceeds 4, so pos becomes 4-(6-5)=3 and the word shows as "___le".
					if ((pos + count_letter) - 1 > length - 1) {
						pos = pos - ((pos + count_letter) - length);
					}
					for (int j = 0; j < length; j++) {
						if (j < pos || j > pos + count_letter - 1) {
							str.setCharAt(j, '_');
						}

					}
					tip += str.toString() + " - ";
				}
				// Drops the trailing " - " separator, which is three characters long.
				tip = tip.substring(0, tip.length() - 3);
				layout_game_4_et_otvet.setText(tip);
			}

		});

		// type_game is only passed on to FinalDialog; level defaults to 1.
		Intent intent = getIntent();
		type_game = intent.getIntExtra("type_game", 0);
		level = intent.getIntExtra("level", 1);
		if (Utils.isVictorina(level)) {
			layout_game_4_btn_tip.setVisibility(View.INVISIBLE);
		} else {
			layout_game_4_btn_tip.setVisibility(View.VISIBLE);
		}

		layout_game_4_et_otvet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Selecting everything on tap lets typing replace the old text, such as a tip.
				layout_game_4_et_otvet.selectAll();
			}
		});

		init();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clearing the stop flag before opening a dialog makes pause skip pausing the sound.
			// Music therefore keeps playing under the dialog, and resume then just sets the flag
			// back.
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), InformationDialog.class);
			intent.putExtra("text", getString(R.string.msg_exit));
			startActivityForResult(intent, Constants.REQUEST_CODE_EXIT);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// FinalDialog returns the next level in "data", or -1 to leave. For a new level the clock
		// is reset and init rebuilds the round.
		if (requestCode == Constants.REQUEST_CODE_GAME) {
			if (resultCode == Activity.RESULT_OK) {

				int level = intent.getIntExtra("data", 1);
				if (level == -1) {
					finish();
				} else {
					tic = -1;
					this.level = level;
					if (Utils.isVictorina(level)) {
						layout_game_4_btn_tip.setVisibility(View.INVISIBLE);
					} else {
						layout_game_4_btn_tip.setVisibility(View.VISIBLE);
					}
					init();
				}
			}
		} else if (requestCode == Constants.REQUEST_CODE_EXIT) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}

	}

	@Override
	protected void resume() {
		isClickSound = MainActivity.getSharedSystem().isSound();
		if (isClickSound) {
			layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
		} else {
			layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);
		}

		// The track is set only when it differs, so the music that is already playing is not
		// restarted.
		if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_game) {
			MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);
		}
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else {
			MainActivity.setStop(true);
		}

		// Paired with wlRelease in pause.
		MainActivity.getInstance().wlAsquire();

		// A new Timer is made on every resume because a cancelled java.util.Timer cannot schedule
		// again. The first tick comes after 50 ms, then one every second.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				tic++;
				handler.sendEmptyMessage(1);
			}
		};

		timer.schedule(task, 50, 1000);
		// Answers are accepted only while the clock runs. onCreate and pause() set it true.
		mPaused = false;
	}

	@Override
	protected void pause() {
		if (MainActivity.isStop())
			MainActivity.getInstance().getSoundSystem().pause();

		MainActivity.getInstance().wlRelease();
		// The null check covers pause arriving before resume has ever created a timer.
		if (timer != null)
			timer.cancel();
		mPaused = true;
	}

	private void init() {
		// Resets all per-round state so that both onCreate and a level change in onActivityResult
		// start a clean round.
		summary_count_task = Utils.isVictorina(level) ? Utils.getCountVoprosInVictorina(level) : Constants.COUNT_VOPROS;
		tasks = new ArrayList<TaskItem>();
		count_task = 0;
		answers_players.clear();
		answers_real.clear();
		vopros.clear();

		// Levels 1 and 5 open an intro text, entries 0 and 1 of array_child_tasks. It is started
		// without a result, and the stop flag keeps music running behind it.
		if (level == 1 && count_task == 0) {
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), InformationDialog.class);
			intent.putExtra("text", getResources().getStringArray(R.array.array_child_tasks)[0]);
			intent.putExtra("type", false);
			intent.putExtra("btn", 1);
			startActivity(intent);
		} else if (level == 5 && count_task == 0) {
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), InformationDialog.class);
			intent.putExtra("text", getResources().getStringArray(R.array.array_child_tasks)[1]);
			intent.putExtra("type", false);
			intent.putExtra("btn", 1);
			startActivity(intent);
		}


		loadData();

		shuffleArray(tasks);

		// The first question and its counters are shown only after the shuffle, so each round
		// starts at a random task.
		layout_game_4_txt_vopros.setText(tasks.get(count_task).getVopros());
		layout_game_4_txt_vopros.scrollTo(0, 0);
		layout_game_4_et_otvet.setText("");
		layout_game_4_txt_level.setText(String.format(getString(R.string.str_game_level), level));
		// The letter hint shows only the length of the first answer word.
		layout_game_4_txt_count_answer.setText(String.format(getString(R.string.str_game_count_letter), tasks.get(count_task).getOtvet()[0].length()));
		layout_game_4_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));

	}

	private void loadData() {
		// Отбираем из базы
		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
			// Rows are filtered by level. The question and answer columns are chosen by locale,
			// with true for the question and false for the answer.
			Cursor cursor = getApplicationContext().getContentResolver().query(ChildTaskTable.CONTENT_URI, null, "level = " + level, null, null);
			if (cursor != null) {
				// moveToFirst comes before the count check so that the do-while reads every row
				// exactly once.
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					do {
						// Получите значения из столбца.

						String vopros = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(true))).trim();
						String otvet = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(false))).trim();
						// Boolean.parseBoolean yields true only for the text "true", ignoring
						// case; anything else, including null, gives false.
						Boolean victorina = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("victorina")));
						TaskItem task = new TaskItem(level, vopros, otvet, victorina);
						tasks.add(task);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}


		} else {
			// The XML path replaces the list that init created instead of adding to it.
			tasks = XmlParser.getTaskItem(Constants.TYPE_GAME_2, level, this);
		}
	}

	private void shuffleArray(final ArrayList<TaskItem> list) {
		Random rnd = new Random();
		// Fisher–Yates shuffle: going down from the last index, each slot is swapped with a random
		// index in 0..i. For size 3, i=2 picks from 0–2, then i=1 from 0–1, and i=0 only swaps
		// with itself.
		for (int i = list.size() - 1; i >= 0; i--) {
			int index = rnd.nextInt(i + 1);

			TaskItem temp = list.get(index);
			list.set(index, list.get(i));
			list.set(i, temp);
		}
	}

	/**
	 * Only answered tasks count, so a tip counts once its question has been submitted.
	 */
	private boolean isUseTip() {
		for (TaskItem taskItem : tasks) {
			if (taskItem.isUse() && taskItem.isUser_use_tip())
				return true;
		}
		return false;
	}

	/**
	 * 100 points per right answer, minus 50 once if any tip was used. Example: 7 right with a tip
	 * gives 700-50=650.
	 */
	private int getScore() {
		int tip = 0;
		int right = getCountRightAnswer() * 100;
		if (isUseTip())
			tip = -50;
		return right + tip;
	}

	private int getCountRightAnswer() {
		int count = 0;
		for (TaskItem taskItem : tasks) {
			if (taskItem.isUse() && taskItem.isRightAnswer())
				count++;
		}
		return count;
	}

	private void nextVopros() {
		// Input is lower-cased and trimmed before it is compared.
		String text = layout_game_4_et_otvet.getText().toString().toLowerCase().trim().replace("", "");

		if (!text.equals("")) {
			// Commas and hyphens become spaces. Digits and the listed symbols, underscore
			// included, are deleted. Example: a tip left as "___le - ap___" becomes "le   ap" and
			// splits into "le", "", "", "ap"; the loop below drops the empty pieces.
			String[] arr = text.replace(",", " ").replace("-", " ").replaceAll("(\\d|[.`!~()*&^%$#@/?><{}:;_]+)","").split(" ");

			ArrayList<String> otvet = new ArrayList<String>();
			for (int i = 0; i < arr.length; i++) {
				if (!arr[i].equals("")) {
					otvet.add(arr[i]);
				}
			}

			tasks.get(count_task).setUsers_otvet(otvet.toArray(new String[0]));
			answers_players.add(tasks.get(count_task).getUsers_otvet());
			answers_real.add(tasks.get(count_task).getOtvet());
			vopros.add(tasks.get(count_task).getVopros());
		} else {
			// Empty input still records one empty string per real answer word, so both answer
			// lists stay aligned for FinalDialog.
			String[] array = new String[tasks.get(count_task).getOtvet().length];
			for (int i = 0; i < array.length; ++i) {
				array[i] = "";
			}
			tasks.get(count_task).setUsers_otvet(array);
			answers_players.add(tasks.get(count_task).getUsers_otvet());
			answers_real.add(tasks.get(count_task).getOtvet());
			vopros.add(tasks.get(count_task).getVopros());
		}

		// Marks the task as answered, which is what getScore, getCountRightAnswer and isUseTip
		// filter on.
		tasks.get(count_task).setUse(true);
		count_task++;

		// mPaused is left true here, so nothing more is submitted while FinalDialog is open.
		if (count_task >= summary_count_task) {
			// Keeps the music running while FinalDialog is shown.
			MainActivity.setStop(false);

			Intent intent = new Intent(getBaseContext(), FinalDialog.class);
			intent.putExtra("use_tip", this.isUseTip());
			intent.putExtra("level", level);
			intent.putExtra("time", tic);
			intent.putExtra("scores", getScore());
			intent.putExtra("type_game", type_game);
			intent.putExtra("right_answer", getCountRightAnswer());
			intent.putExtra("players_answers", answers_players);
			intent.putExtra("real_answer", answers_real);
			intent.putExtra("vopros", vopros);

			// The dialog's choice comes back through onActivityResult under REQUEST_CODE_GAME.
			startActivityForResult(intent, Constants.REQUEST_CODE_GAME);
		} else {
			layout_game_4_txt_vopros.scrollTo(0, 0);
			layout_game_4_txt_vopros.setText(tasks.get(count_task).getVopros());
			layout_game_4_et_otvet.setText("");
			layout_game_4_txt_count_answer.setText(String.format(getString(R.string.str_game_count_letter), tasks.get(count_task).getOtvet()[0].length()));
			layout_game_4_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));
			// Re-enables Next/Done for the next question. Callers set mPaused before calling, so a
			// second tap during this call cannot skip a question.
			mPaused = false;
		}
	}
}
