/*
 * A quiz screen that shows one level's tasks in random order, reads typed answers, counts elapsed
 * seconds and passes the results to a final dialog. onCreate wires the views and listeners, reads
 * type_game and level from the intent, then calls init, which resets the round, loads tasks from
 * the content provider or XML, shuffles them and shows the first one. resume starts a Timer whose
 * ticks are posted to the handler for display, and pause cancels it. The mPaused flag gates
 * submission so that nextVopros runs once per question. After the last question, FinalDialog's
 * reply either finishes the activity or restarts init with the returned level.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.database.TaskTable;
import org.welletra.brainland.dialogs.FinalDialog;
import org.welletra.brainland.dialogs.InformationDialog;
import org.welletra.brainland.items.TaskItem;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.brainland.utils.XmlParser;

public class Game2Activity extends SPActivity{

	private TextView layout_game_1_txt_vopros, 
					 layout_game_1_txt_time, 
					 layout_game_1_txt_level, 
					 layout_game_1_txt_count_vopros, 
					 layout_game_1_txt_count_answer;
	private EditText layout_game_1_et_otvet;
	private ImageView layout_game_1_btn_clear, 
	 				  layout_game_1_btn_next, 
	 				  layout_game_1_btn_tip,
	 				  layout_game_sound;
	
	/**
	 * Starts at -1 so the first tick, 50 ms after resume, raises it to 0 and the clock shows zero
	 * minutes and seconds; onActivityResult puts it back to -1 for a new round.
	 */
	private int tic = -1;
	
	private ArrayList<TaskItem> tasks = null;
	
	/**
	 * Index in tasks of the question on screen, which is also the number already answered this
	 * round.
	 */
	private int count_task = 0;
	/**
	 * True whenever a submission must be ignored: before the first resume, while paused, and
	 * between a submit and the next question being shown.
	 */
	private boolean mPaused;
	
	private int level;
	/**
	 * Questions per round; tasks may hold more, and those beyond this count are never shown.
	 */
	private int summary_count_task;
	private int type_game;
	
	private boolean isClickSound = true;

	private Timer timer;

	private int sekInt;
	
	public static final int MSG_INVALIDATE_IMAGE = 0;
     
	private Handler handler;
	
	 /**
	  * These three lists gain one entry each per answered question, in the same order, so index i
	  * of each refers to the same question in FinalDialog.
	  */
	 ArrayList<String[]> answers_players = new ArrayList<String[]>(); // ответы игрока
	 ArrayList<String[]> answers_real = new ArrayList<String[]>(); // истинные ответы 
	 ArrayList<String> vopros = new ArrayList<String>(); // вопросы
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		mPaused = true;

		MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);
		
		// initialize the elements of layout
		layout_game_1_txt_time 			= (TextView)	findViewById(R.id.layout_game_1_txt_time);
		layout_game_1_txt_vopros 		= (TextView)	findViewById(R.id.layout_game_1_txt_vopros);
		layout_game_1_txt_count_vopros 	= (TextView)	findViewById(R.id.layout_game_1_txt_count_vopros);
		layout_game_1_txt_count_answer 	= (TextView)	findViewById(R.id.layout_game_1_txt_count_answer);
		layout_game_1_txt_level 		= (TextView)	findViewById(R.id.layout_game_1_txt_level);
		layout_game_1_btn_clear 		= (ImageView)	findViewById(R.id.layout_game_1_btn_clear);
		layout_game_1_btn_next 			= (ImageView)	findViewById(R.id.layout_game_1_btn_next);
		layout_game_1_btn_tip 			= (ImageView)	findViewById(R.id.layout_game_1_btn_tip);
		layout_game_1_et_otvet 			= (EditText) 	findViewById(R.id.layout_game_1_et_otvet);
		
		layout_game_1_et_otvet.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            	
                // The keyboard's Done action submits just like the next button; returning false
                // leaves the editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	
                	if (!mPaused) {

                		mPaused = true;
                		nextVopros();
        			}
                }
                return false;
            }
        });
		
		layout_game_sound 				= (ImageView)	findViewById(R.id.layout_game_sound);
		
		layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
		
		// set fonts for the elements of layout
		FontSystem.setTypeface(layout_game_1_txt_time, FontSystem.TYPE_TIME);
		FontSystem.setTypeface(layout_game_1_txt_vopros, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_1_et_otvet, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_1_txt_count_vopros, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_1_txt_level, FontSystem.TYPE_MEL);
		FontSystem.setTypeface(layout_game_1_txt_count_answer, FontSystem.TYPE_MEL);
		
		// Long questions scroll inside the view, which is why every question change also calls
		// scrollTo(0, 0).
		layout_game_1_txt_vopros.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// Created on the UI thread, so the timer thread's message 1 updates the view safely; tic
		// 65 gives min "1" and sekInt 5, padded to "05".
		handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    	
                    	sekInt = tic % 60;
                    	
                    	String sek = (sekInt >= 10 ? "" + sekInt : "0" + sekInt);
                     	String min = "" + tic / 60;
                     	
                     	String text_time = String.format(getString(R.string.str_game_time), min, sek);
                    	
                    	layout_game_1_txt_time.setText(text_time);
                    	break;
                }                
            }
        };
		
		// sound
		
		layout_game_sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// play sound
	        	MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
	        	// The new state is saved to shared settings and applied to background music at
	        	// once, and resume reads it back.
	        	isClickSound = !isClickSound;
	        	
	        	if (isClickSound) {
	        		
	        		layout_game_sound.setBackgroundResource(R.drawable.btn_sound);
				} else {
					
					layout_game_sound.setBackgroundResource(R.drawable.btn_nosound);
				}
	        	// save settings
	        	MainActivity.getSharedSystem().setSound(isClickSound);
	    		MainActivity.getSharedSystem().saveSettings();
		    	// set sound enable
		    	MainActivity.getInstance().setMusicEnable(isClickSound);		
			}
    	});
		
		layout_game_1_btn_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// play sound
	        	MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				layout_game_1_et_otvet.setText("");
			}
		});
		
		layout_game_1_btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// play sound
				if (!mPaused) {

					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					nextVopros();
				}
			}
		});
		
		layout_game_1_btn_tip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Like next, not after the last answer, while the result dialog opens.
				if (mPaused) return;
				// play sound
				MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_TIP, SoundSystem.PRIORITY_NORMAL);
				// Only onCreate and onActivityResult make the button visible again, so a non-quiz
				// round allows one tip.
				v.setVisibility(View.INVISIBLE);
				tasks.get(count_task).setUser_use_tip(true);
				String[] answers = tasks.get(count_task).getOtvet();
				
				String tip = "";
				
				Random rand = new Random();
				
				// for the first position of the first word
				
				int pos = rand.nextInt(answers[0].length());
				
				for (int i = 0; i < answers.length; i++) {

					int count_letter = 1;
					int length = answers[i].length();
					
					// Letters revealed per word: 1 for up to 4 letters, 2 for 5 or 6, 3 for 7 or
					// more.
					if (length > 4 && length <= 6) {
						count_letter = 2;
					} else if (length > 6) {
						count_letter = 3;
						 
					}
					
					StringBuffer masked = new StringBuffer(answers[i]);
					
					// Shifts the window left so it ends on the last letter; length 6, two letters,
					// pos 5 gives pos 5 - (5 + 2 - 6) = 4, revealing indices 4 and 5. The lowered
					// pos carries over to later words.
					if (pos + (count_letter - 1) > length - 1) {
						
						pos -= (pos + count_letter - length);
					}

					for (int j = 0; j < length; j++) {
						
						// Every character outside the window becomes '_', so "planet" with pos 4
						// and two letters shows "____et".
						if (j < pos || j  > pos + count_letter - 1) {
							
							masked.setCharAt(j, '_');
						}
					}
					tip += masked.toString() + " - ";
				}
				
				// Drops the final " - " separator; nextVopros later treats hyphens as spaces and
				// removes underscores, so a submitted tip splits back into words.
				tip = tip.substring(0, tip.length() - 3);
						
				layout_game_1_et_otvet.setText(tip);
			}
		});
		
		Intent intent = getIntent();
		// get type of game
		type_game = intent.getIntExtra("type_game", 0);
		
		// get current level
		
		level = intent.getIntExtra("level", 1);
		
	
		// Levels that Utils.isVictorina accepts play without tips.
		if (Utils.isVictorina(level)) {
			
			layout_game_1_btn_tip.setVisibility(View.INVISIBLE);
		} else {
			
			layout_game_1_btn_tip.setVisibility(View.VISIBLE);
		}
		
		layout_game_1_et_otvet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_game_1_et_otvet.selectAll();
			}
		});
		
		// load data
		
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	// With the stop flag cleared, the pause caused by the dialog leaves the background
        	// music playing; resume sets the flag back.
        	MainActivity.setStop(false);
    		Intent intent = new Intent(getBaseContext(), InformationDialog.class);
    		intent.putExtra("text", getString(R.string.msg_exit));
    		// The reply arrives in onActivityResult under REQUEST_CODE_EXIT, where RESULT_OK
    		// closes the game.
    		startActivityForResult(intent, Constants.REQUEST_CODE_EXIT);
    		result = true;
        } else {
        	
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (requestCode == Constants.REQUEST_CODE_GAME) {

			if (resultCode == Activity.RESULT_OK) {

				// The final dialog returns -1 to quit, otherwise the level to play next.
				int level = intent.getIntExtra("data", 1);
				
				if (level == -1) { // exit

					finish();
				} else {

					// Restarts the clock for the new round; the timer started in resume counts up
					// from here.
					tic = -1;
					
			        
			        this.level = level;
			        
			        if (Utils.isVictorina(level)) {
						
						layout_game_1_btn_tip.setVisibility(View.INVISIBLE);
					} else {
						
						layout_game_1_btn_tip.setVisibility(View.VISIBLE);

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
    	
		// Restores the game music if another screen switched the background track.
		if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_game) {
			
			MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_game);
		}
		
		// If the flag is still set the activity was really stopped, so music resumes; if one of
		// this screen's dialogs cleared it, music kept playing and only the flag is re-armed.
		if(MainActivity.isStop())
			MainActivity.getInstance().getSoundSystem().resume();
		else
			MainActivity.setStop(true);
		
		MainActivity.getInstance().wlAsquire();
		
		// call the gc
		
        System.gc();	
 
        // start timer
        timer = new Timer();
        
        TimerTask tTask = new TimerTask() {
            public void run() {
            

            	tic++;
         	
                handler.sendEmptyMessage(1);
            }
        };
        
        // First tick after 50 ms, then one per second.
        timer.schedule(tTask, 50, 1000);
		
		// Answers are accepted only once the timer is running.
		mPaused = false;
	}
	 
	@Override
	protected void pause() {

		if (MainActivity.isStop())
			MainActivity.getInstance().getSoundSystem().pause();
		
		MainActivity.getInstance().wlRelease();
        
        if (timer != null) {
        	
        	// Stops further ticks; tic keeps its value for the next resume.
        	timer.cancel();
			 
		}

		mPaused = true;
	}
	
	private void init() {
		
		// Quiz levels take their own question count from Utils; other levels use
		// Constants.COUNT_VOPROS.
		summary_count_task = Utils.isVictorina(level) ? Utils.getCountVoprosInVictorina(level) : Constants.COUNT_VOPROS;
		
		// initialize var
		
		tasks = new ArrayList<TaskItem>();
		count_task = 0;
		answers_players.clear();
		answers_real.clear();
		vopros.clear();
		
		// count_task was just set to 0, so this depends on level alone: levels 1 and 5 show an
		// intro text from array_tasks first, without waiting for a result.
		if (level ==1 && count_task ==0) {
			
			MainActivity.setStop(false);
    		Intent intent = new Intent(getBaseContext(), InformationDialog.class);
    		intent.putExtra("text", getResources().getStringArray(R.array.array_tasks)[0]);
    		intent.putExtra("type", false);
    		intent.putExtra("btn", 1);
    		
    		startActivity(intent);
		} else if (level ==5 && count_task ==0) {

			MainActivity.setStop(false);
    		Intent intent = new Intent(getBaseContext(), InformationDialog.class);
    		intent.putExtra("text", getResources().getStringArray(R.array.array_tasks)[1]);
    		intent.putExtra("type", false);
    		intent.putExtra("btn", 1);
    		
    		startActivity(intent);
		}
		
		// load data
		loadData();
		
		// shuffle tasks
		shuffleArray(tasks);
		
		// set data
		layout_game_1_txt_vopros.setText(tasks.get(count_task).getVopros());
		// Each question shows scrolled to the top, since the text view scrolls and keeps its
		// offset otherwise.
		layout_game_1_txt_vopros.scrollTo(0, 0);
		layout_game_1_et_otvet.setText("");
		layout_game_1_txt_level.setText(String.format(getString(R.string.str_game_level), level));
		// The letter-count hint uses only the first word of the expected answer.
		layout_game_1_txt_count_answer.setText(String.format(getString(R.string.str_game_count_letter), 
																		tasks.get(count_task).getOtvet()[0].length()));
		layout_game_1_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), 
																		count_task + 1,
																		summary_count_task));
	}

	private void loadData(){

		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
			
			// The int level is concatenated straight into the selection, picking rows of that
			// level.
			String where = "level = " + level;

			Cursor cursor	= getApplicationContext().getContentResolver().query(TaskTable.CONTENT_URI, 
					null, 
					where, 
					null, 
					null);

			if (cursor != null) {

				// moveToFirst runs before the count check so the do-while reads the first row and
				// then advances until no rows remain.
				cursor.moveToFirst();

				if (cursor.getCount() != 0) {

					do {

						// Utils.getColumnByLocale(true) names the question column and false the
						// answer column for the current locale.
						String vopros = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(true))).trim();
						String otvet = cursor.getString(cursor.getColumnIndex(Utils.getColumnByLocale(false))).trim();
						Boolean victorina = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("victorina")));

						TaskItem task = new TaskItem(level, vopros, otvet, victorina);

						tasks.add(task);

					} while (cursor.moveToNext());
				}								

				cursor.close();
			}
		} else {

			// The parser's list replaces the empty one created in init.
			tasks = XmlParser.getTaskItem(Constants.TYPE_GAME_4, level, this);				
		}
	}
	
	/**
	 * In-place Fisher-Yates shuffle: each step swaps position i with a random position from 0 to
	 * i.
	 */
	private void shuffleArray(ArrayList<TaskItem> ar) {
	    
		Random rnd = new Random();
	    
	    for (int i = ar.size() - 1; i >= 0; i--) {
	    	
	      // Get a random index from 0 up to and including the current index
	      int index = rnd.nextInt(i + 1);
	      // Swap them
	      TaskItem temp = ar.get(index);
	      ar.set(index, ar.get(i));
	      ar.set(i, temp);
	    }
	}
	
	/**
	 * Only tasks already marked used count, so a tip on the question just submitted is included.
	 */
	private boolean isUseTip() {
		
		boolean result = false;
		
		for (TaskItem task : tasks) {

			if (task.isUse() && task.isUser_use_tip()) {
				
				result = true;
				
				return result;
			}
		}
		
		return result;
	}
	
	private int getScore() {

		// 100 points per right answer, minus 50 once if any tip was used; 7 right with a tip gives
		// 650, and no right answers with a tip gives -50.
		int result = getCountRightAnswer() * 100;
		
		if (isUseTip()) {
			
			result -= 50;
		}
		
		return result;
		
	}
	
	private int getCountRightAnswer() {

		int result = 0;
		
		for (TaskItem task : tasks) {
			
			// Unanswered tasks are skipped, so tasks beyond summary_count_task never count.
			if (task.isUse() && task.isRightAnswer()) {
				
				result++;
			}
		}
		
		return result;
	}
	
	private void nextVopros() {

		// The answer is compared in lower case with surrounding spaces removed.
		String text = layout_game_1_et_otvet.getText().toString().toLowerCase().trim().replace("", "");
		
		if (!text.equals("")) {

			// Commas and hyphens become spaces, digits and the listed symbols are removed, then
			// the text splits on single spaces; "red, - blue!" becomes red, three empty strings
			// and blue, and the loop below keeps only red and blue.
			String[] arr = text.replace(",", " ").replace("-", " ").replaceAll("(\\d|[.`!~()*&^%$#@/?><{}:;_]+)", "").split(" ");
			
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

			// Blank input records one empty string per expected word, so player and real answer
			// arrays have the same length.
			String[] array = new String[tasks.get(count_task).getOtvet().length];
			
			for (int i = 0; i < array.length; i++) {
			     
				array[i] = "";
			}
			
			tasks.get(count_task).setUsers_otvet(array);

			answers_players.add(tasks.get(count_task).getUsers_otvet());
			answers_real.add(tasks.get(count_task).getOtvet());
			vopros.add(tasks.get(count_task).getVopros());
		}
		
		// mark vopros as use
		tasks.get(count_task).setUse(true);
		
		// Once count_task reaches summary_count_task the round ends, and mPaused stays true so no
		// further submit runs.
		count_task++;
		
		if (count_task >= summary_count_task) {

			MainActivity.setStop(false);
			Intent intent = new Intent(getBaseContext(), FinalDialog.class);
			
			intent.putExtra("use_tip", isUseTip());
			intent.putExtra("level", level);
			intent.putExtra("time", tic);
			intent.putExtra("scores", getScore());
			intent.putExtra("type_game", type_game);
			intent.putExtra("right_answer", getCountRightAnswer());
			// These ArrayLists travel as Serializable extras, and FinalDialog reads them by the
			// same keys.
			intent.putExtra("players_answers", answers_players);
			intent.putExtra("real_answer", answers_real);
			intent.putExtra("vopros", vopros);
			
			// Its reply comes back in onActivityResult under REQUEST_CODE_GAME, carrying either -1
			// or the next level.
			startActivityForResult(intent, Constants.REQUEST_CODE_GAME);
			
		} else {
			
			layout_game_1_txt_vopros.scrollTo(0, 0);
			layout_game_1_txt_vopros.setText(tasks.get(count_task).getVopros());
			layout_game_1_et_otvet.setText("");
			layout_game_1_txt_count_answer.setText(String.format(getString(R.string.str_game_count_letter), 
																	tasks.get(count_task).getOtvet()[0].length()));
			layout_game_1_txt_count_vopros.setText(String.format(getString(R.string.str_game_count_vopros), 
																	count_task + 1,
																	summary_count_task));

			// Re-enables input that the callers blocked by setting mPaused before calling here,
			// which stops a double submit from skipping a question. After the last one it stays
			// blocked while the result dialog opens.
			mPaused = false;
		}
	}
	
	@Override
	protected void setAttr() {

		// Fills the tag and view fields inherited from SPActivity; this game shares layout_game_1,
		// so the view ids used in onCreate come from it.
		tag = Game2Activity.class.getSimpleName();

		view = R.layout.layout_game_1;		
	}
}
