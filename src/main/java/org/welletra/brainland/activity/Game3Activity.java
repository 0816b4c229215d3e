/*
 * Runs one round of cipher puzzles for a level: tasks come from a content provider or from XML,
 * are shuffled, and are shown one at a time. The player's words for each question are recorded,
 * and at the end a final dialog gets the score and answer lists; the level it returns starts a new
 * round through init(). A Timer thread increments tic each second and posts message 1 to a Handler
 * that writes minutes and seconds on the UI thread. mPaused gates answer and tip actions: true
 * until resume() runs, true again while the next question is prepared or the round ends. Because
 * init() reads level, level must be set before it runs.
 */
package org.welletra.brainland.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.welletra.brainland.database.CriptoTable;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.items.TaskItem;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.Cripto;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.brainland.utils.XmlParser;

/**
 * Третья игра
 */
public class Game3Activity extends SPActivity {
	public static final int MSG_INVALIDATE_IMAGE = 0;
	private Handler handler;

	/**
	 * Replaced in every resume() and cancelled in pause(), since a cancelled Timer cannot schedule
	 * again.
	 */
	private Timer timer;
	/** Layout_game_1 элементы */
	private TextView layout_game_3_txt_time;
	private TextView layout_game_3_txt_vopros;
	private ImageView layout_game_3_btn_next;
	private ImageView layout_game_3_btn_clear;
	private ImageView layout_game_3_btn_tip;
	private ImageView layout_game_sound;
	private EditText layout_game_3_et_otvet;
	private TextView layout_game_3_txt_level;
	private TextView layout_game_3_txt_count_answer;
	private TextView layout_game_3_txt_count_vopros;
	private TextView layout_game_3_txt_positions;

	/**
	 * Starts at -1 so the first tick, 50 ms after scheduling, makes it 0 and shows zero elapsed
	 * time; reset to -1 for each new level.
	 */
	private int tic = -1; //Секунды
	private int sekInt; //Секунды
	private int type_game;
	private ArrayList<TaskItem> tasks = null; //Задания
	/**
	 * Index of the current question in tasks, which also equals the number of questions answered
	 * this round.
	 */
	private int count_task = 0; //Номер задания
	private boolean isClickSound = true;
	private int level;
	/**
	 * While true, the Done key, next and tip do nothing, so one question can't be submitted twice.
	 */
	private boolean mPaused;
	/**
	 * Questions per round; tasks must hold at least this many, because nextVopros reads tasks by
	 * count_task up to one less than this.
	 */
	private int summary_count_task;

	/**
	 * These three lists grow together, one entry per answered question in order, and are sent to
	 * the final dialog.
	 */
	ArrayList<String[]> answers_players = new ArrayList<String[]>();
	ArrayList<String[]> answers_real = new ArrayList<String[]>();
	ArrayList<String> vopros = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Blocks answering until resume() has started the timer.
		mPaused = true;

		MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);

		layout_game_3_txt_time = (TextView) findViewById(R.id.layout_game_1_txt_time);
		layout_game_3_txt_vopros = (TextView) findViewById(R.id.layout_game_1_txt_vopros);
		layout_game_3_txt_count_vopros = (TextView) findViewById(R.id.layout_game_1_txt_count_vopros);
		layout_game_3_txt_count_answer = (TextView) findViewById(R.id.layout_game_1_txt_count_answer);
		layout_game_3_txt_level = (TextView) findViewById(R.id.layout_game_1_txt_level);
		layout_game_3_txt_positions = (TextView) findViewById(R.id.layout_game_3_txt_position);

		layout_game_3_btn_clear = (ImageView) findViewById(R.id.layout_game_1_btn_clear);
		layout_game_3_btn_next = (ImageView) findViewById(R.id.layout_game_1_btn_next);
		layout_game_3_btn_tip = (ImageView) findViewById(R.id.layout_game_1_btn_tip);
		layout_game_3_et_otvet = (EditText) findViewById(R.id.layout_game_1_et_otvet);
		// The keyboard's Done action submits the answer the same way the next button does;
		// returning false leaves the event unconsumed.
		layout_game_3_et_otvet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
		FontSystem.setTypeface(layout_game_3_txt_time, FontSystem.TYPE_TIME);
		FontSystem.setTypeface(layout_game_3_txt_vopros, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_3_et_otvet, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_3_txt_count_vopros, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_3_txt_level, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_3_txt_count_answer, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_3_txt_positions, FontSystem.TYPE_MEL);

		layout_game_3_txt_positions.setVisibility(View.VISIBLE);

		layout_game_3_txt_vopros.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Created on the main thread, so handleMessage runs there while the timer thread only
		// posts message 1.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// For tic = 125: sekInt = 5, sekStr = "05", minStr = "2".
					sekInt = tic % 60;
					String sekStr = (sekInt >= 10) ? sekInt + "" : "0" + sekInt;
					String minStr = tic / 60 + "";
					String str = String.format(getString(R.string.str_game_time), minStr, sekStr);
					layout_game_3_txt_time.setText(str);
					break;
				}
			}
		};

		// Flips sound on or off, saves the choice and applies it to the music at once.
		layout_game_sound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				isClickSound = !isClickSound;

				if (isClickSound) {
					layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
				} else {
					layout_game_sound.setBackgroundResource(R.drawable.btn_nosound	);
				}

				MainActivity.getSharedSystem().setSound(isClickSound);
				MainActivity.getSharedSystem().saveSettings();
				MainActivity.getInstance().setMusicEnable(isClickSound);
			}
		});

		layout_game_3_btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				layout_game_3_et_otvet.setText("");
			}
		});

		layout_game_3_btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPaused) {
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					nextVopros();
				}
			}
		});

		layout_game_3_btn_tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like next, not after the last answer, while the result dialog opens.
				if (mPaused) return;
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_TIP, SoundSystem.PRIORITY_NORMAL);
				// Stays hidden for the rest of the round; only onCreate and onActivityResult make
				// it visible again.
				v.setVisibility(View.INVISIBLE);
				// Marks the current question so isUseTip() counts it once the question is
				// answered.
				tasks.get(count_task).setUser_use_tip(true);
				String msg = "";
				// Each cipher type index t selects entry t*2+1 of array_cripto, its tip text,
				// while init() shows entry t*2 as the introduction; for type 3 the tip is entry 7.
				int[] tips_position = Cripto.getType(level);
				for(int i = 0; i < tips_position.length; i++)
				{
					msg += getResources().getStringArray(R.array.array_cripto)[tips_position[i]*2 + 1];
				}
				
				// Clearing the stop flag before opening a dialog keeps pause() from pausing the
				// sound system; resume() later sets the flag back to true.
				MainActivity.setStop(false);
				Intent intent = new Intent(getBaseContext(), InformationDialog.class);
				intent.putExtra("text", msg);
				intent.putExtra("type", false);
				intent.putExtra("btn", 1);
				startActivity(intent);
			}
		});

		Intent intent = getIntent();
		// Defaults are type 0 and level 1 when the extras are absent.
		type_game = intent.getIntExtra("type_game", 0);
		level = intent.getIntExtra("level", 1);
		
		// Quiz levels have no tips, so the tip button is hidden for them.
		if(Utils.isVictorina(level))
			layout_game_3_btn_tip.setVisibility(View.INVISIBLE);
		else
			layout_game_3_btn_tip.setVisibility(View.VISIBLE);

		layout_game_3_et_otvet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting all text on tap lets new typing replace the old answer.
				layout_game_3_et_otvet.selectAll();
			}
		});

		init();
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean keyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyDown = true;
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), InformationDialog.class);
			intent.putExtra("text", getString(R.string.msg_exit));
			startActivityForResult(intent, Constants.REQUEST_CODE_EXIT);
		} else {
			keyDown = super.onKeyDown(keyCode, event);
		}
		return keyDown;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Constants.REQUEST_CODE_GAME) {
			if (resultCode == RESULT_OK) {
				// The final dialog returns the next level in "data"; -1 means leave the game, and
				// a missing value gives level 1.
				int nextLevel = data.getIntExtra("data", 1);

				if (nextLevel == -1) {
					finish();
				} else {
					// Restarts the clock for the new round before init() reloads tasks.
					tic = -1;
					level = nextLevel;
					
					if(Utils.isVictorina(level))
						layout_game_3_btn_tip.setVisibility(View.INVISIBLE);
					else
						layout_game_3_btn_tip.setVisibility(View.VISIBLE);
					
					init();
				}
			}
		} else if (requestCode == Constants.REQUEST_CODE_EXIT) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	protected void resume() {
		// Sound state is reread here because it may have changed on another screen.
		isClickSound = MainActivity.getSharedSystem().isSound();
		if (isClickSound)
			layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
		else
			layout_game_sound.setBackgroundResource(R.drawable.btn_nosound	);

		// Restores this game's music if another screen switched the background track.
		if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_game)
			MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);

		// If a dialog of this activity cleared the flag, the music kept playing, so only the flag
		// is restored; otherwise the paused sound is resumed.
		if (MainActivity.isStop()) {
			MainActivity.getInstance().getSoundSystem().resume();
		} else
			MainActivity.setStop(true);

		// Paired with wlRelease() in pause().
		MainActivity.getInstance().wlAsquire();

		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				tic++;
				handler.sendEmptyMessage(1);
			}
		};

		// First tick after 50 ms, then every 1000 ms.
		timer.schedule(task, 50, 1000);

		mPaused = false;
	}

	protected void pause() {
		if (MainActivity.isStop())
			MainActivity.getInstance().getSoundSystem().pause();
		MainActivity.getInstance().wlRelease();

		// timer is null until the first resume(), so pause() can run before any timer exists.
		if (timer != null) {
			timer.cancel();
		}

		mPaused = true;
	}

	private void init() {
		// A fresh list and cleared answer lists make every round independent of the previous one.
		tasks = new ArrayList<TaskItem>();
		count_task = 0;
		answers_players.clear();
		answers_real.clear();
		vopros.clear();
		
		summary_count_task = (Utils.isVictorina(level)) ? Utils.getCountVoprosInVictorina(level) : Constants.COUNT_VOPROS;

		// Levels 1, 6, 11 and so on begin a new cipher type, so its introduction (entry type*2) is
		// shown; level 1 also opens the dialog below, so two dialogs start.
		if(level%5 == 1 && count_task == 0)
		{
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), InformationDialog.class);
			intent.putExtra("text", getResources().getStringArray(R.array.array_cripto)[Cripto.getType(level)[0]*2]);
			intent.putExtra("type", false);
			intent.putExtra("btn", 1);
			startActivity(intent);
		}
		
		if (level == 1 && count_task == 0) {
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), InformationDialog.class);
			intent.putExtra("text", getResources().getStringArray(R.array.array_cripto)[0]);
			intent.putExtra("type", false);
			intent.putExtra("btn", 1);
			startActivity(intent);
		} else if (level == 5 && count_task == 0) {
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), InformationDialog.class);
			intent.putExtra("text", getResources().getStringArray(R.array.array_cripto)[1]);
			intent.putExtra("type", false);
			intent.putExtra("btn", 1);
			startActivity(intent);
		}

		loadData();
		shuffleArray(tasks);

		// Needs at least one loaded task, since the first question is read directly.
		layout_game_3_txt_vopros.setText(tasks.get(count_task).getVopros());
		layout_game_3_txt_vopros.scrollTo(0, 0);

		layout_game_3_et_otvet.setText("");

		layout_game_3_txt_level.setText(String.format(getString(R.string.str_game_level), level));
		// Shows the letter count of the first answer word.
		layout_game_3_txt_count_answer.setText(String.format(getString(R.string.str_game_count_letter), tasks.get(count_task).getOtvet()[0].length()));
		layout_game_3_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));
		
		String[] array_positions = getResources().getStringArray(R.array.array_positions);
		// The task's position value indexes the array_positions strings.
		layout_game_3_txt_positions.setText(String.format(getString(R.string.str_game_postition), array_positions[tasks.get(count_task).getPosition()]));
	}

	private void loadData() {
		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
			// level is an int, so the selection is always a plain numeric comparison.
			Cursor c = getApplicationContext().getContentResolver().query(CriptoTable.CONTENT_URI, null, "level = " + level, null, null);
			if (c != null) {
				c.moveToFirst();
				// moveToFirst() on an empty cursor fails, so the count check keeps the do-while
				// from reading a missing row.
				if (c.getCount() != 0) {
					do {
						String vopros = c.getString(c.getColumnIndex(Utils.getColumnByLocale(true))).trim().toLowerCase();
						// The answer is taken from the plain text before the question is ciphered:
						// element 0 is the answer word and element 1 is its position as an integer
						// string.
						String[] otvet = Cripto.getWord(vopros);
						vopros = Cripto.getStringForCriptoType(vopros, Cripto.getType(level));

						// parseBoolean gives true only for "true" in any letter case; null or
						// other text gives false.
						Boolean victorina = Boolean.parseBoolean(c.getString(c.getColumnIndex("victorina")));

						TaskItem item = new TaskItem(level, vopros, otvet[0], victorina);
						item.setPosition(Integer.parseInt(otvet[1]));
						tasks.add(item);
					} while (c.moveToNext());
				}
				c.close();
			}
		} else {
			// The XML path replaces the list created in init() with the parser's list.
			tasks = XmlParser.getTaskItem(Constants.TYPE_GAME_5, level, this);
		}
	}

	/**
	 * Fisher-Yates shuffle: each step swaps element i with a random index from 0 to i, so every
	 * order is equally likely; the i = 0 step swaps an element with itself.
	 */
	private void shuffleArray(ArrayList<TaskItem> ar) {
		Random rnd = new Random();
		for (int i = ar.size() - 1; i >= 0; i--) {
			int index = rnd.nextInt(i + 1);
			TaskItem a = ar.get(index);
			ar.set(index, ar.get(i));
			ar.set(i, a);
		}
	}

	private boolean isUseTip() {
		// Only answered questions count, so a tip on a question never submitted has no effect.
		for (TaskItem taskItem : tasks) {
			if (taskItem.isUse() && taskItem.isUser_use_tip())
				return true;
		}
		return false;
	}

	private int getScore() {
		// 100 points per right answer, minus 50 once if any tip was used: 7 right with a tip gives
		// 650, and 0 right with a tip gives -50.
		int score = getCountRightAnswer() * 100;

		if (isUseTip())
			score = score - 50;

		return score;
	}

	private int getCountRightAnswer() {
		int right_answer = 0;
		for (TaskItem taskItem : tasks) {
			if (taskItem.isUse() && taskItem.isRightAnswer())
				right_answer++;
		}

		return right_answer;
	}

	private void nextVopros() {
		String value = layout_game_3_et_otvet.getText().toString().toLowerCase().trim().replace("", "");
		// An empty answer stores one empty string per real answer word, so the three lists stay
		// aligned for the final dialog.
		if (!value.equals("")) {
			// strip digits and punctuation, then split into words
			String[] arr = value.replace(",", " ").replace("-", " ").replaceAll("(\\d|[.`!~()*&^%$#@/?><{}:;_]+)", "").split(" ");
			ArrayList<String> otvet = new ArrayList<String>();

			for (int i = 0; i < arr.length; i++) {
				if (!arr[i].equals(""))
					otvet.add(arr[i]);
			}

			tasks.get(count_task).setUsers_otvet(otvet.toArray(new String[0]));
			answers_players.add(tasks.get(count_task).getUsers_otvet());
			answers_real.add(tasks.get(count_task).getOtvet());
			vopros.add(tasks.get(count_task).getVopros());
		} else {
			String[] array = new String[tasks.get(count_task).getOtvet().length];
			for (int i = 0; i < array.length; i++) {
				array[i] = "";
			}

			tasks.get(count_task).setUsers_otvet(array);
			answers_players.add(tasks.get(count_task).getUsers_otvet());
			answers_real.add(tasks.get(count_task).getOtvet());
			vopros.add(tasks.get(count_task).getVopros());
		}

		// Marks the question answered so the score and tip checks include it.
		tasks.get(count_task).setUse(true);
		count_task++;

		// On the last question mPaused stays true, so input stays blocked until the next round
		// starts.
		if (count_task >= summary_count_task) {
			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), FinalDialog.class);
			intent.putExtra("use_tip", isUseTip());
			intent.putExtra("level", level);
			intent.putExtra("time", tic);
			intent.putExtra("scores", getScore());
			intent.putExtra("type_game", type_game);
			intent.putExtra("right_answer", getCountRightAnswer());
			// The ArrayLists travel as Serializable extras.
			intent.putExtra("players_answers", answers_players);
			intent.putExtra("real_answer", answers_real);
			intent.putExtra("vopros", vopros);

			startActivityForResult(intent, Constants.REQUEST_CODE_GAME);
		} else {
			layout_game_3_txt_vopros.scrollTo(0, 0);
			layout_game_3_txt_vopros.setText(tasks.get(count_task).getVopros());
			layout_game_3_et_otvet.setText("");

			layout_game_3_txt_count_answer.setText(String.format(getString(R.string.str_game_count_letter), tasks.get(count_task).getOtvet()[0].length()));
			layout_game_3_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), count_task + 1, summary_count_task));
			
			String[] array_positions = getResources().getStringArray(R.array.array_positions);
			layout_game_3_txt_positions.setText(String.format(getString(R.string.str_game_postition), array_positions[tasks.get(count_task).getPosition()]));
			// Input is re-enabled only after the next question is fully shown.
			mPaused = false;
		}
	}

	@Override
	protected void setAttr() {
		tag = Game3Activity.class.getSimpleName();
		view = R.layout.layout_game_1;
	}
}
