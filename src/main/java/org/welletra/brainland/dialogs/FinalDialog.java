/*
 * Shows the end-of-level summary for a quiz game. It reads the level's results from the launching
 * intent, saves them or compares them with the stored record, updates achievements and animates up
 * to three stars. The intent's time is subtracted from its score first, and when the save step
 * sets isDecreaseScore, 10 more points are taken before the total is shown. Buttons hand a level
 * number back to the caller through setResult: -1, the same level or the next one. Buttons are
 * ignored while mPaused is true; resume clears it and each leaving action sets it again. A Timer
 * posts messages to the handler to light stars and raise the music volume, and pause cancels it
 * and fills the stars at once.
 */
package org.welletra.brainland.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appintop.init.AdToApp;
import com.appintop.interstitialads.InterstitialListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.activity.RightAnswersActivity;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.items.RightAnswerItem;
import org.welletra.brainland.items.UserInfo;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Achievements;
import org.welletra.brainland.utils.AdsView;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.FontSystem;
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.Statistics;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.utils.ItemsCollection;

public class FinalDialog extends SPActivity {
	private TextView dialog_final_text_right_answer;
	private TextView dialog_final_text_time;
	private TextView dialog_final_text_use_tip;
	private TextView dialog_final_text_score;
	private TextView dialog_final_text_total;

	/**
	 * Level score: the intent's "scores" minus the elapsed seconds, then 10 less when
	 * isDecreaseScore is set. It feeds the display, the achievement counters and the stored
	 * record.
	 */
	private int score;
	private boolean use_tip;
	private int level;
	private int time;
	private int right_answer;
	/**
	 * Total shown on screen: the level score plus Utils.getScore(type_game, level), computed once
	 * in onCreate after the result has been saved.
	 */
	private int itogo = 0;
	private Context context;
	private TextView submit_score_text;
	private ImageView dialog_final_star_1;
	private ImageView dialog_final_star_2;
	private ImageView dialog_final_star_3;
	private ImageView submit_score_close;
	/**
	 * Set by saveResult when a row for this level and game already exists, or by
	 * UserInfo.saveResult in the other access mode; when true, onCreate takes 10 points off score.
	 */
	private boolean isDecreaseScore = false;
	/**
	 * Drives the star and volume animation. pause cancels it and nothing schedules it again, which
	 * is why pause also lights the earned stars directly.
	 */
	private Timer timer = new Timer();
	/**
	 * Stars earned for this level from Utils.getStars; count_star below is how many the animation
	 * has lit so far, raised by the timer task up to this value.
	 */
	private int star = 0;
	private int count_star = 0;
	/**
	 * Music volume, ramped by the timer task in 0.1 steps from 0 while below 1; pause restores
	 * full volume.
	 */
	private float volume = 0;
	private AdsView adsView;
	/**
	 * Set when request code 5 returns OK, before PaidDialog is opened; while true, resume leaves
	 * MainActivity's stop flag false.
	 */
	private boolean isBuy;
	/**
	 * Gate for every button: true from onCreate until resume, and set again by each action that
	 * leaves or covers this screen, so a second tap during the transition is ignored.
	 */
	private boolean mPaused;
	private int type_game;
	private LinearLayout layout_ss;
	/**
	 * Number of questions, taken as the size of the real answers list. It is shown as the
	 * denominator, hides the answers button when matched, and decides the BRAINSTORMING
	 * achievement.
	 */
	private int count_answer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_final);
		// As with Back (see onKeyDown), a touch outside does not close it: the game waits for a choice.
		setFinishOnTouchOutside(false);
		context = this;
		mPaused = true;
		isBuy = false;
		Intent intent = getIntent();
		type_game = intent.getIntExtra("type_game", 0);
		score = intent.getIntExtra("scores", 0);
		level = intent.getIntExtra("level", 1);
		time = intent.getIntExtra("time", 0);
		right_answer = intent.getIntExtra("right_answer", 0);
		use_tip = intent.getBooleanExtra("use_tip", false);
		// Elapsed seconds are taken off the raw score; for example, 500 points in 73 seconds
		// leaves 427.
		score = score - time;

		// Both lists are indexed by question: entry n holds the player's answers and the correct
		// answers for question n, and vopros holds that question's text at the same index. The
		// intent must carry real_answer with at least as many entries as players_answers, and
		// inner arrays no shorter than the player's, or the loop below throws.
		final ArrayList<String[]> players_answers = (ArrayList<String[]>) intent.getSerializableExtra("players_answers");
		final ArrayList<String[]> real_answers = (ArrayList<String[]>) intent.getSerializableExtra("real_answer");
		ArrayList<String> vopros = (ArrayList<String>) intent.getSerializableExtra("vopros");
		count_answer = real_answers.size();

		RightAnswerItem item;
		final ItemsCollection<RightAnswerItem> players = new ItemsCollection<RightAnswerItem>();
		Iterator<String[]> it_players = players_answers.iterator();
		Iterator<String[]> it_real = real_answers.iterator();
		String[] arr_players;
		String[] arr_real;
		String shown_answer;
		int index = 0;
		// Builds one RightAnswerItem per answer slot, grouped under the question index, followed
		// by a numbered subtitle. Numbering is 1-based, so question index 0 gets subtitle 1.
		while (it_players.hasNext()) {
			arr_players = it_players.next();
			arr_real = it_real.next();
			for (int i = 0; i < arr_players.length; i++) {
				// On victorina levels the correct answer is displayed as "...", but correctness is
				// still judged against the real answer, ignoring case.
				shown_answer = Utils.isVictorina(level)? "..." : arr_real[i];
				item = new RightAnswerItem(arr_players[i], shown_answer, vopros.get(index), arr_players[i].equalsIgnoreCase(arr_real[i]));
				players.addItem(index, item);
			}
			players.addSubtitle(String.format(getString(R.string.str_subtitle_right_answer), (index + 1)));
			index++;
		}

		ImageView dialog_final_btn_right_answers = (ImageView) findViewById(R.id.dialog_final_btn_right_answers);
		dialog_final_btn_right_answers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the stop flag before launching another activity means pause will not
				// pause the music, since pause only does so while MainActivity.isStop() is true.
				// The same step comes before each launch in this class.
				MainActivity.setStop(false);
				Intent intent = new Intent(getBaseContext(), RightAnswersActivity.class);

				intent.putExtra("data", players);
				intent.putExtra("msg_data", Utils.isVictorina(level));
				startActivity(intent);
			}
		});

		// With every answer correct there is nothing to review, so the button is hidden but keeps
		// its space.
		if (count_answer == right_answer)
			dialog_final_btn_right_answers.setVisibility(View.INVISIBLE);

		
		// In SQL access mode the result goes through the content provider in saveResult. Otherwise
		// it is handed to UserInfo, and nothing is saved when there is no UserInfo.
		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
			saveResult();
		} else {
			UserInfo ui = MainActivity.getInstance().getUserInfo();
			if (ui != null) {
				isDecreaseScore = ui.saveResult(type_game, level, score, time, right_answer, use_tip ? 1 : 0, this);
			}
		}

		// A replay costs 10 points here; saveResult has already compared the score before this
		// deduction with the stored record.
		if (isDecreaseScore)
			score = score - 10;
		itogo = score + Utils.getScore(type_game, level);
		
		// These three counters grow by the level score after any replay deduction. COMPLEX is
		// reset by a level played with a tip and grows by one for each level played without one.
		MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_STUDENT, score);
		MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_GRADUATE, score);
		MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_TEACHER, score);
		if (use_tip){
			MainActivity.getInstance().getAchievements().clear(Achievements.TYPE_ACHIEVEMENT_COMPLEX);
		}else{
			MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_COMPLEX, 1);
		}
		// BRAINSTORMING counts victorina levels answered fully correctly.
		if (Utils.isVictorina(level) && right_answer == count_answer)
			MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_BRAINSTORMING, 1);
		MainActivity.getInstance().getAchievements().view();

		
		// звезды
		dialog_final_star_1 = (ImageView) findViewById(R.id.dialog_final_star_1);
		dialog_final_star_2 = (ImageView)findViewById(R.id.dialog_final_star_2);
		dialog_final_star_3 = (ImageView)findViewById(R.id.dialog_final_star_3);
		// All stars start disabled; the timer task and the handler light them one by one.
		dialog_final_star_1.setImageResource(R.drawable.star_disable);
		dialog_final_star_2.setImageResource(R.drawable.star_disable);
		dialog_final_star_3.setImageResource(R.drawable.star_disable);

		layout_ss = (LinearLayout) findViewById(R.id.layout_ss);
		submit_score_text = (TextView)findViewById(R.id.submit_score_text);
		submit_score_close = (ImageView)findViewById(R.id.submit_score_close);
		
		// The banner opens AuthorizationDialog for a result only when online, signed out and not
		// paused. That result comes back under REQUEST_CODE_PUBLISH in onActivityResult.
		layout_ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.getInstance().isOnline() && !MainActivity.getSharedSystem().isAuth() 
						&& !mPaused) 
				{
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					Intent intent = new Intent(getBaseContext(), AuthorizationDialog.class);
					intent.putExtra("data", true);
					MainActivity.setStop(false);
					startActivityForResult(intent, Constants.REQUEST_CODE_PUBLISH);
				}
			}
		});

		// Closing the banner acts like tapping it, then saves showSS as false and hides the
		// banner. submitScore sets showSS to true again for a signed-out player on the next
		// resume.
		submit_score_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.getInstance().isOnline() && !MainActivity.getSharedSystem().isAuth() 
						&& !mPaused) 
				{
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					Intent intent = new Intent(getBaseContext(), AuthorizationDialog.class);
					intent.putExtra("data", true);
					MainActivity.setStop(false);
					startActivityForResult(intent, Constants.REQUEST_CODE_PUBLISH);
				}
				MainActivity.getSharedSystem().setShowSS(false);
				MainActivity.getSharedSystem().saveShowSS();
				layout_ss.setVisibility(View.GONE);
			}
		});

		// Target count for the star animation; pause recomputes the same value to fill the stars
		// at once.
		star = Utils.getStars(right_answer, level);

		// кнопка следующий уровень
		ImageButton btn_dialog_next_level = (ImageButton) findViewById(R.id.dialog_final_btn_next_level);
		btn_dialog_next_level.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);

					// On the last level this button shows the win message instead of advancing.
					if (level == Constants.COUNT_LEVEL_GAME) {
						MainActivity.setStop(false);
						v.setVisibility(View.INVISIBLE);
						Intent intent = new Intent(getBaseContext(), MsgDialog.class);
						MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_WIN, SoundSystem.PRIORITY_NORMAL);

						intent.putExtra("msg_title", getString(R.string.msg_win_game_title));
						intent.putExtra("msg_description", getString(R.string.msg_win_game, Utils.getGameName(type_game, context)));
						startActivity(intent);
					} else {
						boolean isNext = true;
						// Two gates can block the next level, each shown through an
						// InformationDialog. A victorina level needs COUNT_STARS stars over the
						// preceding levels; a level flagged by Utils.isNextLevel needs more than
						// half of the current level's questions answered right. Either failure
						// leaves isNext false, and the screen stays open.
						if (Utils.isVictorina(level + 1)) {
							if (!isVictorinaEnabled(type_game, (level + 1))) {
								MainActivity.setStop(false);
								Intent intent = new Intent(getBaseContext(), InformationDialog.class);
								intent.putExtra("text", String.format(getString(R.string.str_game_victorina), Constants.COUNT_STARS));
								intent.putExtra("type", false);
								intent.putExtra("btn", 1);
								startActivity(intent);
								isNext = false;
							}
						}
						if (Utils.isNextLevel(level + 1)) {
							if (!isNextLevelEnabled(type_game, (level + 1))) {
								MainActivity.setStop(false);
								Intent intent = new Intent(getBaseContext(), InformationDialog.class);
								intent.putExtra("text", String.format(getString(R.string.str_game_next_level),
																	  (Utils.getCountVoprosInVictorina(level)/2+1)));
								intent.putExtra("type", false);
								intent.putExtra("btn", 1);
								startActivity(intent);
								isNext = false;
							}
						}
						if (isNext) {
							if (!mPaused) {
								// Free users who are online see an ad first: a video when one is
								// available, otherwise an image or interstitial. With an ad, the
								// result is set and the activity finishes only in
								// onInterstitialClosed; without one, this happens at once.
								if (MainActivity.getSharedSystem().isFree() && MainActivity.getInstance().isOnline() && AdToApp.isAvailableAd("video")) {
									AdToApp.setInterstitialListener(new InterstitialListener() {
										@Override
										public void onFirstInterstitialLoad(String s, String s1) {}

										@Override
										public void onInterstitialStarted(String s, String s1) {}

										@Override
										public void onInterstitialClicked(String s, String s1) {}

										@Override
										public void onInterstitialClosed(String s, String s1) {
											MainActivity.setStop(false);
											mPaused = true;
											Intent intent = new Intent();
											if (level == Constants.COUNT_LEVEL_GAME) {
												intent.putExtra("data", -1);
											} else {
												// level is incremented before being returned, so the
												// caller receives the next level's number, for
												// example 4 after finishing level 3.
												level++;
												intent.putExtra("data", level);
											}
											setResult(RESULT_OK, intent);
											finish();
										}

										@Override
										public boolean onInterstitialFailedToShow(String s) {
											return false;
										}

										@Override
										public void onRewardedCompleted(String s, String s1, String s2) {}
									});
									AdToApp.showInterstitialAd();
								} else if (MainActivity.getSharedSystem().isFree() && MainActivity.getInstance().isOnline() &&
										(AdToApp.isAvailableAd("image") || AdToApp.isAvailableAd("interstitial"))) {
									AdToApp.setInterstitialListener(new InterstitialListener() {
										@Override
										public void onFirstInterstitialLoad(String s, String s1) {}

										@Override
										public void onInterstitialStarted(String s, String s1) {}

										@Override
										public void onInterstitialClicked(String s, String s1) {}

										@Override
										public void onInterstitialClosed(String s, String s1) {
											MainActivity.setStop(false);
											mPaused = true;
											Intent intent = new Intent();
											if (level == Constants.COUNT_LEVEL_GAME) {
												intent.putExtra("data", -1);
											} else {
												level++;
												intent.putExtra("data", level);
											}
											setResult(RESULT_OK, intent);
											finish();
										}

										@Override
										public boolean onInterstitialFailedToShow(String s) {
											return false;
										}

										@Override
										public void onRewardedCompleted(String s, String s1, String s2) {}
									});
									AdToApp.showInterstitialAd();
								} else {
									MainActivity.setStop(false);
									mPaused = true;
									Intent intent = new Intent();
									if (level == Constants.COUNT_LEVEL_GAME) {
										intent.putExtra("data", -1);
									} else {
										level++;
										intent.putExtra("data", level);
									}
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						}
					}
				}
			}
		});

		// On the last level the win achievements are counted as soon as the screen opens.
		// type_game 0 to 4 each have their own counter, and every type also raises WIN_ALL.
		if (level == Constants.COUNT_LEVEL_GAME) {
			// игра пройдена!
			if (type_game == 0) {
				MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_WIN_1, 1);
			} else if (type_game == 1) {
				MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_WIN_2, 1);
			} else if (type_game == 2) {
				MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_WIN_3, 1);
			} else if (type_game == 3) {
				MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_WIN_4, 1);
			} else if (type_game == 4) {
				MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_WIN_5, 1);
			}
			MainActivity.getInstance().getAchievements().increaseCounter(Achievements.TYPE_ACHIEVEMENT_WIN_ALL, 1);
			
			MainActivity.setStop(false);
			btn_dialog_next_level.setVisibility(View.INVISIBLE);
			Intent intent1 = new Intent(getBaseContext(), MsgDialog.class);
			MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_WIN, SoundSystem.PRIORITY_NORMAL);
			
			intent1.putExtra("msg_title", getString(R.string.msg_win_game_title));
			intent1.putExtra("msg_description", getString(R.string.msg_win_game, Utils.getGameName(type_game, context)));
			startActivity(intent1);
		}

		// кнопка вернуться к списку игр
		ImageButton btn_dialog_choose_game = (ImageButton) findViewById(R.id.dialog_final_btn_choose_game);
		btn_dialog_choose_game.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					Intent intent = new Intent();
					// -1 is what this back-to-list button returns; the next-level paths return it
					// too on the last level.
					intent.putExtra("data", -1);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		// кнопка перепрохождения игры
		ImageButton btn_dialog_repeat = (ImageButton) findViewById(R.id.dialog_final_btn_repeat);
		btn_dialog_repeat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					Intent intent = new Intent();
					// Returns the unchanged level number to ask for the same level again. When
					// that level finishes, the existing row makes saveResult count it as a replay.
					intent.putExtra("data", level);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		// кнопка оценки игры
		ImageButton btn_dialog_rate = (ImageButton) findViewById(R.id.dialog_final_btn_rate);
		// Rating is offered only from level 2 on.
		if (level > 1)
			btn_dialog_rate.setVisibility(View.VISIBLE);
		else
			btn_dialog_rate.setVisibility(View.GONE);
		btn_dialog_rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mPaused) {
					MainActivity.setStop(false);
					MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					mPaused = true;
					Intent intent = new Intent(getBaseContext(), RatingDialog.class);
					startActivity(intent);
				}
			}
		});

		dialog_final_text_right_answer = (TextView) findViewById(R.id.dialog_final_txt_right_answer);
		TextView dialog_final_text_right_answer_l = (TextView) findViewById(R.id.dialog_final_txt_right_answer_l);
		dialog_final_text_time = (TextView) findViewById(R.id.dialog_final_txt_time);
		TextView dialog_final_text_time_l = (TextView) findViewById(R.id.dialog_final_txt_time_l);
		dialog_final_text_use_tip = (TextView) findViewById(R.id.dialog_final_txt_use_tip);
		TextView dialog_final_text_use_tip_l = (TextView) findViewById(R.id.dialog_final_txt_use_tip_l);
		dialog_final_text_score = (TextView) findViewById(R.id.dialog_final_txt_score);
		TextView dialog_final_text_score_l = (TextView) findViewById(R.id.dialog_final_txt_score_l);
		dialog_final_text_total = (TextView) findViewById(R.id.dialog_final_txt_total);
		TextView dialog_final_text_total_l = (TextView) findViewById(R.id.dialog_final_txt_total_l);

		// For example, 7 correct out of 10 shows "7/10".
		dialog_final_text_right_answer.setText(right_answer + "/" + count_answer);
		String sek = "";
		String min = "";
		// Seconds are zero-padded and minutes are not: 65 seconds gives min "1" and sek "05", and
		// 600 seconds gives "10" and "00".
		int sekInt = time % 60;
		if (sekInt >= 10)
			sek = "" + sekInt;
		else
			sek = "0" + sekInt;
		min = "" + time / 60;

		String time_str = String.format(getString(R.string.str_game_time), min, sek);
		
		dialog_final_text_time.setText(time_str);
		dialog_final_text_use_tip.setText(use_tip ? getString(R.string.base_yes) : getString(R.string.base_no));
		dialog_final_text_score.setText("" + score);
		dialog_final_text_total.setText("" + itogo);
		btn_dialog_repeat.setVisibility(View.VISIBLE);

		TextView dialog_final_text_title = (TextView) findViewById(R.id.dialog_final_text_title);
		FontSystem.setTypeface(dialog_final_text_title, FontSystem.TYPE_ZAGOLOVOK_TEXT);
		FontSystem.setTypeface(dialog_final_text_right_answer, FontSystem.TYPE_ZAGOLOVOK_TEXT);
		FontSystem.setTypeface(dialog_final_text_right_answer_l, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_final_text_time, FontSystem.TYPE_ZAGOLOVOK_TEXT);
		FontSystem.setTypeface(dialog_final_text_time_l, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_final_text_use_tip, FontSystem.TYPE_ZAGOLOVOK_TEXT);
		FontSystem.setTypeface(dialog_final_text_use_tip_l, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_final_text_score, FontSystem.TYPE_ZAGOLOVOK_TEXT);
		FontSystem.setTypeface(dialog_final_text_score_l, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(dialog_final_text_total, FontSystem.TYPE_ZAGOLOVOK_TEXT);
		FontSystem.setTypeface(dialog_final_text_total_l, FontSystem.TYPE_FONT_TEXT);
		FontSystem.setTypeface(submit_score_text, FontSystem.TYPE_FONT_TEXT);
		
		TimerTask task = new TimerTask() {
			public void run() {
				// обработка звездочек
				if (count_star < star) {
					// Each tick lights at most one more star and asks the handler, on the main
					// thread, to redraw; once count_star reaches star, nothing more is sent.
					count_star++;
					handler.sendEmptyMessage(1009);	
				}
				// The volume starts at 0, the value resume sets when switching to the main music,
				// and climbs by 0.1 per tick.
				if (volume < 1){
					MainActivity.getInstance().getSoundSystem().setVolume(volume);
					volume = volume + 0.1f;
				}
			}
		};
		// The first tick comes after 600 ms, then one every 300 ms, on the Timer's own thread;
		// that is why view changes go through the handler.
		timer.scheduleAtFixedRate(task, 600, 300);
		
		// статистика
		Statistics.trackSend("cat_statistic", "action_type", getResources().getStringArray(R.array.array_names_games)[type_game], 0L);
		// Along with the game-name event above, which looks up array_names_games by type_game,
		// these send the level, the score after deduction, the formatted time and tip use.
		Statistics.trackSend("cat_statistic", "action_level", level + "", 0L);
		Statistics.trackSend("cat_statistic", "action_score", score + "", 0L);
		Statistics.trackSend("cat_statistic", "action_time", time_str, 0L);
		Statistics.trackSend("cat_statistic", "action_tip", use_tip ? "yes" : "no", 0L);

		// Ads are attached only for free users; otherwise adsView stays null, hence the null
		// checks in pause and resume.
		if (MainActivity.getSharedSystem().isFree()) {
			adsView = (AdsView) findViewById(R.id.adsView);
			adsView.addAds(this);
		}
		
	}

	/**
	 * Keeps one row per level and game type in UserTable. The stored record is rebuilt as
	 * count_answers*100 - use_tip*50 - replay*10 - time; for example, 7 right, no tip, replay 1
	 * and 120 s give 700-0-10-120 = 570. A new score of at least that overwrites the whole row
	 * with replay 1 and marks the game's score for submission; a lower score only sets replay to
	 * 1. With no row, a fresh one is inserted with replay 0 and the score is marked for
	 * submission.
	 */
	public void saveResult() {
		ContentValues values;
		Cursor cursor = getApplicationContext().getContentResolver().query(
				UserTable.CONTENT_URI, null,
				"level = " + level + " AND type_game = " + type_game, null, null);
		boolean isUpdate = false;
		// Shadows the field; the field is reached as this.score.
		int score = 0;

		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				// Any existing row makes this finish count as a replay, whether or not the record
				// is beaten.
				isDecreaseScore = true;
				isUpdate = true;
				score  = cursor.getInt(cursor.getColumnIndex("count_answers")) * 100;
				score -= cursor.getInt(cursor.getColumnIndex("use_tip")) * 50;
				score -= cursor.getInt(cursor.getColumnIndex("replay")) * 10;
				score -= cursor.getInt(cursor.getColumnIndex("time"));	
			}
			cursor.close();
		}

		if (isUpdate) {
			if(score <= this.score) {
				LogSystem.e(tag, "isUpdate = " + isUpdate);

				values = new ContentValues();
				values.put("type_game", type_game);
				values.put("count_answers", right_answer);
				values.put("use_tip", use_tip ? 1 : 0);
				values.put("time", time);
				values.put("level", level);
				values.put("replay", 1);
				getApplicationContext().getContentResolver().update(
						UserTable.CONTENT_URI,
						values, 
						"level = " + level + " AND type_game = " + type_game, 
						null);
				values.clear();

				MainActivity.getSharedSystem().setScoreSubmit(type_game, true);
				MainActivity.getSharedSystem().saveScore(type_game);
			} else {
				values = new ContentValues();
				values.put("replay", 1);
				getApplicationContext().getContentResolver().update(
						UserTable.CONTENT_URI,
						values, 
						"level = " + level + " AND type_game = " + type_game, 
						null);
				values.clear();
			}
		} else {
			LogSystem.e(tag, "isUpdate = " + isUpdate);

			values = new ContentValues();
			values.put("type_game", type_game);
			values.put("count_answers", right_answer);
			values.put("use_tip", use_tip ? 1 : 0);
			values.put("time", time);
			values.put("level", level);
			values.put("replay", 0);

			getApplicationContext().getContentResolver().insert(
					UserTable.CONTENT_URI, 
					values);
			values.clear();

			MainActivity.getSharedSystem().setScoreSubmit(type_game, true);
			MainActivity.getSharedSystem().saveScore(type_game);
		}
	}

	/**
	 * Sums stars over the levels level-4 to level-1, using the rows that exist. For example, for
	 * level 10, rows for levels 6 to 9 with 3, 2, 3 and 3 stars give 11, and the level opens once
	 * the sum reaches Constants.COUNT_STARS. Missing rows add nothing, and with no UserInfo in the
	 * other mode the sum stays 0.
	 */
	private boolean isVictorinaEnabled(int type, int level) {
		int stars = 0;

		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
			Cursor cursor = getApplicationContext().getContentResolver().query(
					UserTable.CONTENT_URI, 
					null,
					"type_game = " + type + " AND level >= " + (level - 4) + " AND level <= " + (level - 1), 
					null, 
					null);

			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					int lvl = 0;
					int count_answer = 0;
					do {
						lvl = cursor.getInt(cursor.getColumnIndex("level"));
						count_answer = cursor.getInt(cursor.getColumnIndex("count_answers"));
						stars += Utils.getStars(count_answer, lvl);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} else {
			UserInfo ui = MainActivity.getInstance().getUserInfo();
			if (ui != null) {
				stars = ui.getStars(type_game, level);
			}
		}
		
		if(stars < Constants.COUNT_STARS)
			return false;
		else
			return true;
	}

	/**
	 * Checks that the level before this one had more than half its questions right, for example 6
	 * of 10. With no row for that level, or no UserInfo in the other mode, the level is treated as
	 * open.
	 */
	private boolean isNextLevelEnabled(int type, int level) {
		boolean isNextLevelEnabled = true;
		if (MainActivity.getInstance().getTypeAccess() == Constants.TYPE_ACCESS_SQL) {
			Cursor cursor = getApplicationContext().getContentResolver().query(
					UserTable.CONTENT_URI, 
					null,
					"level = " + (level - 1) + " AND type_game = " + type, 
					null, 
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int right_answers = cursor.getInt(cursor.getColumnIndex("count_answers"));

					if (right_answers < (Utils.getCountVoprosInVictorina(level - 1) / 2 + 1))
						isNextLevelEnabled = false;
				}
				cursor.close();
			}
		}
		else {
			UserInfo ui = MainActivity.getInstance().getUserInfo();
			if (ui != null) {
				isNextLevelEnabled = ui.isNextLevelEnabled(type, level);
			}
		}
		
		return isNextLevelEnabled;
	}

	/**
	 * Fills the earned stars at once and stops the timer, so the animation does not continue
	 * later, and restores full volume because the ramp stops with the timer. The music is paused
	 * only when the stop flag is set, meaning this screen is not opening one of its own child
	 * activities.
	 */
	@Override
	protected void pause() {
		mPaused = true;
		int star = Utils.getStars(right_answer, level);
		
		if (star >= 1)
			dialog_final_star_1.setImageResource(R.drawable.star_enable);
		if (star >= 2)
			dialog_final_star_2.setImageResource(R.drawable.star_enable);
		if (star >= 3)
			dialog_final_star_3.setImageResource(R.drawable.star_enable);

		if (timer != null)
			timer.cancel();
		
		MainActivity.getInstance().wlRelease();

		MainActivity.getInstance().getSoundSystem().setVolume(1);
    	if(MainActivity.isStop())
			MainActivity.getInstance().getSoundSystem().pause();
		
		if (MainActivity.getSharedSystem().isFree())
			if (adsView != null) adsView.pause();
	}

	@Override
	protected void resume() {
		// When another background track was playing, the main music is set up at volume 0 so the
		// timer can fade it in.
		if (MainActivity.getInstance().getSoundSystem().getBackground() != R.raw.music_main) {
			MainActivity.getInstance().getSoundSystem().setBackground(R.raw.music_main);
			MainActivity.getInstance().getSoundSystem().setVolume(0);
		}
    	
		// If the stop flag is set, pause stopped the music and it is resumed here. Otherwise the
		// flag is set now so that leaving the app pauses the music, unless isBuy is set.
		if (MainActivity.isStop())
			MainActivity.getInstance().getSoundSystem().resume();
		else if(!isBuy)
	    	MainActivity.setStop(true);
		
		// Paired with wlRelease in pause.
		MainActivity.getInstance().wlAsquire();
		
		mPaused = false;

		boolean isSubmit = false;
		int score = 0;
		// A score banner is wanted when any game with a positive Utils.getScore still has its
		// submit flag set; the first such game ends the scan.
		for (int i = 0; i < Constants.COUNT_GAMES; i++) {
			score = Utils.getScore(i); 
			if (score > 0) {
				if (MainActivity.getSharedSystem().getScoreSubmit(i)) {
					isSubmit = true;
					break;
				}
			}
		}
		
		submitScore(isSubmit);
		
		if (MainActivity.getSharedSystem().isFree()) {
			if (adsView != null) {
				if(MainActivity.getInstance().isOnline()) {
					adsView.setVisibility(View.VISIBLE);
					adsView.resume();
				}else{
					adsView.setVisibility(View.GONE);
				}
			}
		}else{
			if (adsView != null) {
				adsView.removeAllViews();
				adsView.setVisibility(View.GONE);
			}
		}
		
		MainActivity.getInstance().getAchievements().view();
	}

	/**
	 * Chooses what the banner shows. Signed in and online, the scores are sent through the game
	 * client with this handler; signed in and offline, the failure text is shown. Signed out, the
	 * banner is always shown and showSS is saved as true, with the sign-in prompt when online or
	 * the failure text when offline. With nothing to submit, the banner is hidden.
	 */
	public void submitScore(boolean isSubmit) {
		if (isSubmit) {
			if (MainActivity.getSharedSystem().isShowSS()) {
				layout_ss.setVisibility(View.VISIBLE);
			} else {
				layout_ss.setVisibility(View.GONE);
			}

			if (MainActivity.getSharedSystem().isAuth()) {
				if (MainActivity.getInstance().isOnline()) {
					submit_score_text.setText(R.string.str_ss_submit);
					MainActivity.getInstance().getGameClient().submit_score(handler, 
																			Utils.getMap("submit_score_without_replay"), 
																			MainActivity.getInstance().isOnline());
				} else {
					submit_score_text.setText(R.string.str_ss_fail);
				}
			} else {
				layout_ss.setVisibility(View.VISIBLE);
				MainActivity.getSharedSystem().setShowSS(true);
				MainActivity.getSharedSystem().saveShowSS();

				if (MainActivity.getInstance().isOnline()) {
					submit_score_text.setText(R.string.str_ss_auth);
				} else {
					submit_score_text.setText(R.string.str_ss_fail);
				}
			}
		} else {
			layout_ss.setVisibility(View.GONE);
		}
	}

	/**
	 * Bound to the main thread, where the activity creates it. Message 1007 clears every game's
	 * submit flag and shows the success text, with the try guarding the text update. Message 1009
	 * comes from the timer task and lights stars up to count_star.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1007:
					MainActivity.getSharedSystem().setScoreSubmitAll(false);
					MainActivity.getSharedSystem().saveAllScore();
					try {
						submit_score_text.setText(R.string.str_ss_success);	
					} catch (Exception e) {}
				break;
				case 1009:
					if (star >= 1 && count_star > 0)
						dialog_final_star_1.setImageResource(R.drawable.star_enable);
					if (star >= 2 && count_star > 1)
						dialog_final_star_2.setImageResource(R.drawable.star_enable);
					if (star >= 3 && count_star > 2)
						dialog_final_star_3.setImageResource(R.drawable.star_enable);

					// count_star never exceeds star at this point, so every 1009 message plays the
					// star sound.
					if (count_star <= star){
						MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_STAR, SoundSystem.PRIORITY_NORMAL);	
					}						
				break;
			}
		}
	};
	
	/**
	 * Back is consumed so the screen can only be left through its buttons; other keys go to
	 * SPActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 5 with OK sets isBuy and opens PaidDialog. REQUEST_CODE_PUBLISH with OK comes back
		// from AuthorizationDialog and retries the submission through submitScore(true).
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				MainActivity.setStop(false);
				mPaused = true;
				isBuy = true;
				Intent intent = new Intent(getBaseContext(), PaidDialog.class);
				startActivity(intent);
			}
		} else if (requestCode == Constants.REQUEST_CODE_PUBLISH) {
			if (resultCode == RESULT_OK) {
				submitScore(true);
			}
		}
	}

	/**
	 * Sets the tag used in saveResult's log lines, and sets view to the same layout passed to
	 * setContentView.
	 */
	@Override
	protected void setAttr() {
		tag = FinalDialog.class.getSimpleName();
		view = R.layout.dialog_final;
	}
}
