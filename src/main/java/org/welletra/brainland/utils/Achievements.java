/*
 * Tracks thirteen achievements, each with a progress counter, a threshold from getCount and a
 * State of open, pending or earned. Only the counters are stored in SharedPreferences; on load
 * each state is rebuilt by comparing counter with threshold, so achievements already reached
 * become earned with no announcement. In play, increaseCounter or setCounter moves one that
 * crosses its threshold to pending, and a later view call marks it earned, shows a toast, hands it
 * to the game client when signed in and records a statistic. getAchievemtns and setAchievements
 * exchange earned flags with the server, with 0 meaning earned in both directions.
 */
package org.welletra.brainland.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;

import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.net.items.AchievementItem;

public class Achievements {
	
	public static final String TAG = Achievements.class.getSimpleName();
	
	public static final int TYPE_ACHIEVEMENT_WIN_1 = 0;
	public static final int TYPE_ACHIEVEMENT_WIN_2 = 1;
	public static final int TYPE_ACHIEVEMENT_WIN_3 = 2;
	public static final int TYPE_ACHIEVEMENT_WIN_4 = 3;
	public static final int TYPE_ACHIEVEMENT_WIN_5 = 4;
	public static final int TYPE_ACHIEVEMENT_WIN_ALL = 5;
	public static final int TYPE_ACHIEVEMENT_RESIDENT = 6;
	public static final int TYPE_ACHIEVEMENT_FRIEND = 7;
	public static final int TYPE_ACHIEVEMENT_STUDENT = 8;
	public static final int TYPE_ACHIEVEMENT_GRADUATE = 9;
	public static final int TYPE_ACHIEVEMENT_TEACHER = 10;
	public static final int TYPE_ACHIEVEMENT_COMPLEX = 11;
	public static final int TYPE_ACHIEVEMENT_BRAINSTORMING = 12;
	
	
	/**
	 * An achievement is reached once its counter is at least this value, so STUDENT needs 2500.
	 */
	public static final int COUNT_ACHIEVEMENT_WIN_1 = 1;
	public static final int COUNT_ACHIEVEMENT_WIN_2 = 1;
	public static final int COUNT_ACHIEVEMENT_WIN_3 = 1;
	public static final int COUNT_ACHIEVEMENT_WIN_4 = 1;
	public static final int COUNT_ACHIEVEMENT_WIN_5 = 1;
	public static final int COUNT_ACHIEVEMENT_WIN_ALL = 5;
	public static final int COUNT_ACHIEVEMENT_RESIDENT = 5;
	public static final int COUNT_ACHIEVEMENT_FRIEND = 1;
	public static final int COUNT_ACHIEVEMENT_STUDENT = 2500;
	public static final int COUNT_ACHIEVEMENT_GRADUATE = 5000;
	public static final int COUNT_ACHIEVEMENT_TEACHER = 10000;
	public static final int COUNT_ACHIEVEMENT_COMPLEX = 5;
	public static final int COUNT_ACHIEVEMENT_BRAINSTORMING = 1;
	
	
	/**
	 * Length of every per-achievement array; the TYPE_ constants 0 to 12 are its indexes.
	 */
	public static final int COUNT_ACHIEVEMENTS = 13;
	
	
	/**
	 * Keys under which saveDate stores each counter and loadData reads it back, defaulting to 0.
	 */
	public static final String PREF_KEY_WIN_1 = "achievements_win_1";
	public static final String PREF_KEY_WIN_2 = "achievements_win_2";
	public static final String PREF_KEY_WIN_3 = "achievements_win_3";
	public static final String PREF_KEY_WIN_4 = "achievements_win_4";
	public static final String PREF_KEY_WIN_5 = "achievements_win_5";
	public static final String PREF_KEY_WIN_ALL = "achievements_win_all";
	public static final String PREF_KEY_RESIDENT = "achievements_resident";
	public static final String PREF_KEY_FRIEND = "achievements_friend";
	public static final String PREF_KEY_STUDENT = "achievements_student";
	public static final String PREF_KEY_GRADUATE = "achievements_graduate";
	public static final String PREF_KEY_TEACHER = "achievements_teacher";
	public static final String PREF_KEY_COMPLEX = "achievements_complex";
	public static final String PREF_KEY_BRAINSTORMING = "achievements_brainstorming";
	

	
	
	/**
	 * State per type, indexed by the TYPE_ constants.
	 */
	private State[] achivements;
	/**
	 * Progress per type; it stops changing through increaseCounter or setCounter once the
	 * achievement leaves the open state.
	 */
	private int[] achivements_counters;
	
	/**
	 * Display texts from string-array resources, indexed by type.
	 */
	private String[] achivements_name;
	private String[] achivements_description;
	private String[] achivements_task;
	
	
	public Achievements() {
		// Must run first, because loadData and initData write into the arrays it allocates; if
		// reading preferences throws, initData starts every counter at zero instead.
		clear();
		try {
			loadData();
		} catch (Exception e) {
			initData();
		}
		
		achivements_name = ResValuesHelper.getStringArray(R.array.achievements_name);
		achivements_description = ResValuesHelper.getStringArray(R.array.achievements_description);
		achivements_task = ResValuesHelper.getStringArray(R.array.achievements_task);
	}
	
	private void loadData() throws Exception {
		
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences("org.welletra.brainland", Context.MODE_PRIVATE);
		
		achivements_counters[TYPE_ACHIEVEMENT_WIN_1] = settings.getInt(PREF_KEY_WIN_1, 0);
		achivements_counters[TYPE_ACHIEVEMENT_WIN_2] = settings.getInt(PREF_KEY_WIN_2, 0);
		achivements_counters[TYPE_ACHIEVEMENT_WIN_3] = settings.getInt(PREF_KEY_WIN_3, 0);
		achivements_counters[TYPE_ACHIEVEMENT_WIN_4] = settings.getInt(PREF_KEY_WIN_4, 0);
		achivements_counters[TYPE_ACHIEVEMENT_WIN_5] = settings.getInt(PREF_KEY_WIN_5, 0);
		achivements_counters[TYPE_ACHIEVEMENT_WIN_ALL] = settings.getInt(PREF_KEY_WIN_ALL, 0);
		achivements_counters[TYPE_ACHIEVEMENT_RESIDENT] = settings.getInt(PREF_KEY_RESIDENT, 0);
		achivements_counters[TYPE_ACHIEVEMENT_FRIEND] = settings.getInt(PREF_KEY_FRIEND, 0);
		achivements_counters[TYPE_ACHIEVEMENT_STUDENT] = settings.getInt(PREF_KEY_STUDENT, 0);
		achivements_counters[TYPE_ACHIEVEMENT_GRADUATE] = settings.getInt(PREF_KEY_GRADUATE, 0);
		achivements_counters[TYPE_ACHIEVEMENT_TEACHER] = settings.getInt(PREF_KEY_TEACHER, 0);
		achivements_counters[TYPE_ACHIEVEMENT_COMPLEX] = settings.getInt(PREF_KEY_COMPLEX, 0);
		achivements_counters[TYPE_ACHIEVEMENT_BRAINSTORMING] = settings.getInt(PREF_KEY_BRAINSTORMING, 0);
		
		
		// isLoad true sends thresholds already met straight to earned without a toast; a stored
		// STUDENT counter of 2600 meets 2500, so it is earned at once.
		for(int i=0; i<COUNT_ACHIEVEMENTS; i++) {
			check(i, true);
		}
		
		
	}
	
	/**
	 * With every counter 0 and every threshold at least 1, check leaves all achievements open.
	 */
	private void initData() {
		
		for(int i=0; i<COUNT_ACHIEVEMENTS; i++) {
			achivements_counters[i] = 0;
			check(i, true);
		}
		
	}
	
	/**
	 * Writes every counter synchronously with commit; any failure is swallowed and the progress
	 * stays unsaved. States need no saving because the constructor recomputes them from the
	 * counters.
	 */
	public void saveDate() {
		
		try {
			
			SharedPreferences settings = MainActivity.getInstance().getSharedPreferences("org.welletra.brainland", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putInt(PREF_KEY_WIN_1, achivements_counters[TYPE_ACHIEVEMENT_WIN_1]);
			editor.putInt(PREF_KEY_WIN_2, achivements_counters[TYPE_ACHIEVEMENT_WIN_2]);
			editor.putInt(PREF_KEY_WIN_3, achivements_counters[TYPE_ACHIEVEMENT_WIN_3]);
			editor.putInt(PREF_KEY_WIN_4, achivements_counters[TYPE_ACHIEVEMENT_WIN_4]);
			editor.putInt(PREF_KEY_WIN_5, achivements_counters[TYPE_ACHIEVEMENT_WIN_5]);
			editor.putInt(PREF_KEY_WIN_ALL, achivements_counters[TYPE_ACHIEVEMENT_WIN_ALL]);
			editor.putInt(PREF_KEY_RESIDENT, achivements_counters[TYPE_ACHIEVEMENT_RESIDENT]);
			editor.putInt(PREF_KEY_FRIEND, achivements_counters[TYPE_ACHIEVEMENT_FRIEND]);
			editor.putInt(PREF_KEY_STUDENT, achivements_counters[TYPE_ACHIEVEMENT_STUDENT]);
			editor.putInt(PREF_KEY_GRADUATE, achivements_counters[TYPE_ACHIEVEMENT_GRADUATE]);
			editor.putInt(PREF_KEY_TEACHER, achivements_counters[TYPE_ACHIEVEMENT_TEACHER]);
			editor.putInt(PREF_KEY_COMPLEX, achivements_counters[TYPE_ACHIEVEMENT_COMPLEX]);
			editor.putInt(PREF_KEY_BRAINSTORMING, achivements_counters[TYPE_ACHIEVEMENT_BRAINSTORMING]);
			
			editor.commit();
			
			
		} catch (Exception e) {}
		
	}
	
	/**
	 * Allocates fresh arrays with every state open and every counter 0; saved preferences stay
	 * unchanged until saveDate runs.
	 */
	public void clear() {
		
		achivements = new State[COUNT_ACHIEVEMENTS];
		achivements_counters = new int[COUNT_ACHIEVEMENTS];
		
		for(int i=0; i<COUNT_ACHIEVEMENTS; i++) {
			achivements[i] = new State();
			achivements_counters[i] = 0;
		}
		
		
	}
	
	/**
	 * Resets the progress of an achievement that is not earned; earned ones keep their counter.
	 */
	public void clear(int type) {
		if(!isEnable(type)) {
			achivements_counters[type] = 0;
		}
	}
	
	/**
	 * Returns the raw State constant rather than a boolean; callers compare it with
	 * State.STATE_OPEN.
	 */
	public int isOpen(int type) {
		return achivements[type].getState();
	}
	
	
	
	/**
	 * isLoad true marks it earned at once; false marks it pending so the next view call announces
	 * it.
	 */
	public void close(int type, boolean isLoad) {
		if(isLoad) {
			achivements[type].setState(State.STATE_CLOSE);
		} else {
			achivements[type].setState(State.STATE_VIEW);
		}
	}
	
	private void check(int type, boolean isLoad) {
		
		LogSystem.e(TAG, "check: type = " + type + ", value = " + achivements_counters[type]);
		
		// The test is at least, so a counter exactly equal to the threshold counts; a lower one
		// leaves the state as it is.
		if(achivements_counters[type] >= getCount(type)) {
			close(type, isLoad);
		}
	}
	
	/**
	 * Ignored unless the achievement is still open; COMPLEX at 4 plus 1 reaches its threshold 5
	 * and becomes pending, after which further calls add nothing.
	 */
	public void increaseCounter(int type, int value) {
		if(isOpen(type) == State.STATE_OPEN) {
			LogSystem.e(TAG, "increaseCounter: type = " + type + ", value = " + value);
			achivements_counters[type]+=value;
			check(type, false);
		}
	}
	
	/**
	 * Overwrites the counter, again only while open, so a lower value cannot undo an achievement
	 * already reached.
	 */
	public void setCounter(int type, int value) {
		if(isOpen(type) == State.STATE_OPEN) {
			LogSystem.e(TAG, "setCounter: type = " + type + ", value = " + value);
			achivements_counters[type]=value;
			check(type, false);
		}
	}
	
	public int getCurrentCount(int type) {
		// Caps progress at the threshold for display: a STUDENT counter of 3000 reads as 2500.
		return achivements_counters[type]>getCount(type)?getCount(type):achivements_counters[type];
	}
	
	public int getCount(int type) {
		int res;
		switch (type) {
			case TYPE_ACHIEVEMENT_WIN_1 :
				res = COUNT_ACHIEVEMENT_WIN_1;
			break;
			
			case TYPE_ACHIEVEMENT_WIN_2 :
				res = COUNT_ACHIEVEMENT_WIN_2;
			break;
			
			case TYPE_ACHIEVEMENT_WIN_3 :
				res = COUNT_ACHIEVEMENT_WIN_3;
			break;
			
			case TYPE_ACHIEVEMENT_WIN_4 :
				res = COUNT_ACHIEVEMENT_WIN_4;
			break;
			
			case TYPE_ACHIEVEMENT_WIN_5 :
				res = COUNT_ACHIEVEMENT_WIN_5;
			break;
			
			case TYPE_ACHIEVEMENT_WIN_ALL :
				res = COUNT_ACHIEVEMENT_WIN_ALL;
			break;
			
			case TYPE_ACHIEVEMENT_RESIDENT :
				res = COUNT_ACHIEVEMENT_RESIDENT;
			break;
			
			case TYPE_ACHIEVEMENT_FRIEND :
				res = COUNT_ACHIEVEMENT_FRIEND;
			break;
			
			case TYPE_ACHIEVEMENT_STUDENT :
				res = COUNT_ACHIEVEMENT_STUDENT;
			break;
			
			case TYPE_ACHIEVEMENT_GRADUATE :
				res = COUNT_ACHIEVEMENT_GRADUATE;
			break;

			case TYPE_ACHIEVEMENT_TEACHER :
				res = COUNT_ACHIEVEMENT_TEACHER;
			break;
			
			case TYPE_ACHIEVEMENT_COMPLEX :
				res = COUNT_ACHIEVEMENT_COMPLEX;
			break;
			
			case TYPE_ACHIEVEMENT_BRAINSTORMING :
				res = COUNT_ACHIEVEMENT_BRAINSTORMING;
			break;
			
			
			// Any type outside the constants gets a threshold of 0.
			default:
				res = 0;
			break;
		}
		return res;
	}
	
	/**
	 * Builds type-flag pairs joined by commas, flag 0 when earned and 1 otherwise, such as
	 * 0-0,1-1,...,12-1 when only the first is earned; the last comma is then cut off.
	 */
	public String getAchievemtns() {
		String achieve = "";
		for (int i=0;i<COUNT_ACHIEVEMENTS;i++) {
			achieve+=i+"-"+(isEnable(i)?0:1)+",";
		}
		if (!achieve.equals("")) achieve = achieve.substring(0, achieve.length()-1);
		return achieve;
	}
	
	/**
	 * A status of 0 sets that type's counter to its threshold and marks it earned without a toast;
	 * any other status changes nothing, so nothing earned locally is revoked here.
	 */
	public void setAchievements(ArrayList<AchievementItem> achieve) {
		for (AchievementItem currentAchievement:achieve) {
			if (currentAchievement.getStatus()==0) {
				achivements_counters[currentAchievement.getType()] = getCount(currentAchievement.getType());
				close(currentAchievement.getType(), true);
			}
		}
	}
	
	/**
	 * Each pending achievement is switched to earned before the toast, so getResource returns the
	 * enabled icon and a repeated view call skips it; every one announced sends its own submission
	 * when signed in.
	 */
	public void view() {
		for(int i=0; i<COUNT_ACHIEVEMENTS; i++) {
			if(achivements[i].getState() == State.STATE_VIEW) {
				achivements[i].setState(State.STATE_CLOSE);
				if (MainActivity.getSharedSystem().isAuth()) MainActivity.getInstance().getGameClient().submit_achievements(MainActivity.getInstance().getHandler(), Utils.getMap("achievements"));
				MainActivity.getInstance().toast(getResource(i), achivements_name[i], Toast.LENGTH_LONG);
				
				Statistics.trackSend("cat_statistic", "action_achieve", achivements_name[i], (long)0);
				
			}
		}
	}
	
	/**
	 * Returns the live array, so changes made by callers alter this object's states.
	 */
	public State[] getState() {
		return achivements;
	}
	
	/**
	 * True only for earned achievements; pending ones count as not earned, so getAchievemtns
	 * reports them as 1 and clear(int) can reset their counter.
	 */
	public boolean isEnable(int type) {
		return achivements[type].getState() == State.STATE_CLOSE;
	}
	
	/**
	 * Chooses the enabled or disabled icon from the earned state; an unknown type falls back to
	 * the first disabled icon.
	 */
	public int getResource(int type) {
		int res;
		switch (type) {
			case TYPE_ACHIEVEMENT_WIN_1 :
				if (isEnable(type)) {
					res = R.drawable.achieve_1_enable;
				} else {
					res = R.drawable.achieve_1_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_WIN_2 :
				if (isEnable(type)) {
					res = R.drawable.achieve_2_enable;
				} else {
					res = R.drawable.achieve_2_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_WIN_3 :
				if (isEnable(type)) {
					res = R.drawable.achieve_3_enable;
				} else {
					res = R.drawable.achieve_3_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_WIN_4 :
				if (isEnable(type)) {
					res = R.drawable.achieve_4_enable;
				} else {
					res = R.drawable.achieve_4_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_WIN_5 :
				if (isEnable(type)) {
					res = R.drawable.achieve_5_enable;
				} else {
					res = R.drawable.achieve_5_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_WIN_ALL :
				if (isEnable(type)) {
					res = R.drawable.achieve_6_enable;
				} else {
					res = R.drawable.achieve_6_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_RESIDENT :
				if (isEnable(type)) {
					res = R.drawable.achieve_7_enable;
				} else {
					res = R.drawable.achieve_7_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_FRIEND :
				if (isEnable(type)) {
					res = R.drawable.achieve_8_enable;
				} else {
					res = R.drawable.achieve_8_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_STUDENT :
				if (isEnable(type)) {
					res = R.drawable.achieve_9_enable;
				} else {
					res = R.drawable.achieve_9_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_GRADUATE :
				if (isEnable(type)) {
					res = R.drawable.achieve_10_enable;
				} else {
					res = R.drawable.achieve_10_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_TEACHER :
				if (isEnable(type)) {
					res = R.drawable.achieve_11_enable;
				} else {
					res = R.drawable.achieve_11_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_COMPLEX :
				if (isEnable(type)) {
					res = R.drawable.achieve_12_enable;
				} else {
					res = R.drawable.achieve_12_disable;
				}
			break;
			
			case TYPE_ACHIEVEMENT_BRAINSTORMING :
				if (isEnable(type)) {
					res = R.drawable.achieve_13_enable;
				} else {
					res = R.drawable.achieve_13_disable;
				}
			break;
			
			default:
				res = R.drawable.achieve_1_disable;
			break;
		}
		
		return res;
	}
	
	public String getTitle(int type) {
		return achivements_name[type];
	}
	
	public String getDescription(int type) {
		// Earned achievements show their description, all others the task needed to earn them.
		return isEnable(type)?achivements_description[type]:achivements_task[type];
	}
	
	/**
	 * Lifecycle of one achievement: open while counting, view once reached but not yet announced,
	 * close once earned. Each new State starts open.
	 */
	class State {
		public static final int STATE_OPEN = 0;
		public static final int STATE_VIEW = 1;
		public static final int STATE_CLOSE = 2;
		
		private int state = STATE_OPEN;
		
		public int getState() {
			return state;
		}
		
		public void setState(int state) {
			this.state = state;
		}
	}
	
	
}
