/*
 * Keeps per-game level results in memory, keyed by game index, and persists them to a private app
 * file. saveResult compares a new result with the previous one at list position level-1, then
 * writes the whole map back with save. load fills the same map through XmlParser. Query methods
 * derive level counts, stars, unlock state and scores from these lists, and several of them rely
 * on position level-1 holding that level's result.
 */
package org.welletra.brainland.items;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.Utils;
import org.welletra.brainland.utils.XmlParser;

public class UserInfo {

	private static final String PATH = "info.sp";

	/**
	 * Maps a game index to that game's results. init gives each index below Constants.COUNT_GAMES
	 * an empty list, so lookups there find a list unless setArrayList replaces it.
	 */
	private HashMap<Integer, ArrayList<InfoItem>> list;

	public UserInfo() {
		this.list = new HashMap<Integer, ArrayList<InfoItem>>();
		init();
	}

	/**
	 * Appends the item to the index's list and creates the list when none exists.
	 */
	public void addItem(int index, InfoItem item) {
		ArrayList<InfoItem> items = null;
		try {
			items = list.get(index);
		} catch (Exception e) {
		}
		if (items == null) {
			items = new ArrayList<InfoItem>();
		}

		items.add(item);
		list.put(index, items);
	}

	public void init() {
		list = new HashMap<Integer, ArrayList<InfoItem>>();
		for (int i = 0; i < Constants.COUNT_GAMES; ++i) {
			setArrayList(i, new ArrayList<InfoItem>());
		}
	}

	public void clear() {
		list.clear();
		init();
	}

	public ArrayList<InfoItem> getList(int type) {
		ArrayList<InfoItem> list = null;
		try {
			list = this.list.get(type);
		} catch (Exception e) {
		}
		return list;
	}

	public void setArrayList(int type, ArrayList<InfoItem> array) {
		list.put(type, array);
	}

	/**
	 * Returns null instead of throwing when the game has no list or when position falls outside
	 * 0..size-1.
	 */
	public InfoItem getItem(int type, int position) {
		ArrayList<InfoItem> array = getList(type);
		InfoItem item = null;
		if ((array != null) && (array.size() != 0) && (array.size() > position)
				&& (position >= 0))
			item = array.get(position);
		return item;
	}

	/**
	 * Replaces the entry at position when one exists, otherwise appends at the end. For example,
	 * position 5 in a 3-item list lands at index 3, not 5.
	 */
	public void setItem(int type, InfoItem item, int position) {
		ArrayList<InfoItem> list = getList(type);
		if (list != null) {
			if (list.size() > position) {
				list.set(position, item);
			} else {
				list.add(item);
			}
		} else {
			ArrayList<InfoItem> list1 = new ArrayList<InfoItem>();
			list1.add(item);
		}
	}

	/**
	 * Rewrites the file from scratch as a database element with one table per result, each holding
	 * type, level, time, count, tip and replay columns, with games in index order. Errors are
	 * printed and swallowed, so the caller gets no signal of a failed save.
	 */
	public void save(Context context) {
		BufferedOutputStream bos = null;
		try {
			context.deleteFile(PATH);
			bos = new BufferedOutputStream(context.openFileOutput(PATH,
					Context.MODE_PRIVATE));
			bos.write("<database>".getBytes());

			for (int i = 0; i < Constants.COUNT_GAMES; ++i) {
				ArrayList<InfoItem> array = getList(i);
				if (array != null && array.size() > 0) {
					for (InfoItem infoItem : array) {
						bos.write("<table>".getBytes());
						String column = "<column name=\"type\">" + i
								+ "</column>";
						column += "<column name=\"level\">"
								+ infoItem.getLevel() + "</column>";
						column += "<column name=\"time\">"
								+ infoItem.getTime() + "</column>";
						column += "<column name=\"count\">"
								+ infoItem.getCountAnswer() + "</column>";
						column += "<column name=\"tip\">" + infoItem.isTip()
								+ "</column>";
						column += "<column name=\"replay\">"
								+ infoItem.isReplay() + "</column>";
						bos.write(column.getBytes());
						bos.write("</table>".getBytes());
					}
				}
			}
			bos.write("</database>".getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Passes the live map to XmlParser so parsed results go straight into this object. A missing
	 * or unreadable file is printed and otherwise ignored.
	 */
	public void load(Context context) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(PATH);
			XmlParser.getUserInfo(fis, this.list);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Counts the game's stored results. This equals the highest completed level only while results
	 * are stored one per level, in order.
	 */
	public int getLevel(int type_game) {
		int level = 0;
		ArrayList<InfoItem> array = getList(type_game);
		if (array != null) {
			level = array.size();
		}
		return level;
	}
	
	/**
	 * Appends one LevelItem per stored result to the caller's list without clearing it, taking
	 * stars from Utils.getStars on the right-answer count.
	 */
	public void getLevels(int type_game, ArrayList<LevelItem> al_li) {
		ArrayList<InfoItem> array = getList(type_game);
		if (array != null) {
			Iterator<InfoItem> it = array.iterator();
			while (it.hasNext()) {
				InfoItem item = it.next();
				LevelItem li = new LevelItem(item.getLevel(), Utils.getStars(
						item.getCountAnswer(), item.getLevel()));
				al_li.add(li);
			}
		}
	}

	/**
	 * Sums the stars of the four levels just before the given level. For level 10 the range is 6
	 * to 9; for level 1 it is -3 to 0.
	 */
	public int getStars(int type_game, int level) {
		int stars = 0;
		ArrayList<InfoItem> array = getList(type_game);
		if (array != null) {
			Iterator<InfoItem> it = array.iterator();
			while (it.hasNext()) {
				InfoItem item = it.next();
				if (item.getLevel() >= (level - 5 + 1)
						&& item.getLevel() <= (level -1)) {
					stars += Utils.getStars(item.getCountAnswer(),
							item.getLevel());
				}

			}
		}
		return stars;
	}

	/**
	 * Reads the result at position level-2, the previous level's, and requires more than half of
	 * that level's quiz questions answered right. For example, if Utils gives 10 questions, 10/2+1
	 * = 6 are needed. With no previous result the level counts as enabled.
	 */
	public boolean isNextLevelEnabled(int type_game, int level) {
		boolean isNextLevelEnabled = true;
		InfoItem item = getItem(type_game, level - 2);
		if (item != null) {
			int countVopros = Utils.getCountVoprosInVictorina(level - 1);
			if (item.getCountAnswer() < (countVopros / 2 + 1))
				isNextLevelEnabled = false;
		}
		return isNextLevelEnabled;
	}

	/**
	 * Each result scores 100 per right answer, minus 50 per tip, 10 per replay and 1 per time
	 * unit. For example, 8 right, tip 1, replay 0 and time 45 give 800-50-45 = 705. A result can
	 * score below zero.
	 */
	public int getScore(int type_game) {
		int score = 0;
		ArrayList<InfoItem> array = getList(type_game);
		if (array != null) {
			Iterator<InfoItem> it = array.iterator();
			while (it.hasNext()) {
				InfoItem item = it.next();
				int count_score = item.getCountAnswer() * 100 - item.isTip()
						* 50 - item.isReplay() * 10 - item.getTime();
				score += count_score;
			}
		}
		return score;
	}
	
	public int getTotalScore() {
		int score = 0;
		for (int i = 0; i < Constants.COUNT_GAMES; ++i) {
			score += getScore(i);
		}
		return score;
	}
	
	public int getScore(int type_game, int level) {
		int score = 0;
		ArrayList<InfoItem> array = getList(type_game);
		if (array != null) {
			Iterator<InfoItem> it = array.iterator();
			while (it.hasNext()) {
				InfoItem item = it.next();
				if (item.getLevel() == level) {
					score = item.getCountAnswer() * 100 - item.isTip()
							* 50 - item.isReplay() * 10 - item.getTime();
					break;
				}
			}
		}
		return score;
	}

	/**
	 * Unlike getScore(type, level), which searches by level number, this reads list position
	 * level-1 directly.
	 */
	public int getScoreForOld(int type_game, int level) {
		int score = 0;
		InfoItem item = getItem(type_game, level - 1);
		if (item != null) {
			score = item.getCountAnswer() * 100 - item.isTip() * 50
					- item.isReplay() * 10 - item.getTime();
		}
		return score;
	}

	/**
	 * A stored score of exactly 0 counts as no previous result, so the new result is stored with
	 * replay 0. Otherwise the returned flag is true whether or not the new score wins. A score at
	 * least as high replaces the old result with replay 1 and submits through MainActivity's
	 * shared system; a lower one keeps the old result and resets its replay to 0. The whole map is
	 * then saved.
	 */
	public boolean saveResult(int type_game, int level, int score, int time,
			int count_answer, int isTip, Context context) {
		boolean isDecrease = false;
		boolean isUpdate = false;

		int score_old = getScoreForOld(type_game, level);
		if (score_old != 0) {
			isDecrease = true;
			isUpdate = true;
		}
		if (isUpdate) {
			if (score_old <= score) {
				InfoItem item = new InfoItem(level, time, count_answer, isTip, 1);
				setItem(type_game, item, level - 1);
				MainActivity.getSharedSystem().setScoreSubmit(type_game, true);
				MainActivity.getSharedSystem().saveScore(type_game);
			} else {
				// This item is non-null because the nonzero old score was read from this same
				// position.
				InfoItem item = getItem(type_game, level - 1);
				item.setReplay(0);
				setItem(type_game, item, level - 1);
			}
		} else {
			InfoItem item = new InfoItem(level, time, count_answer, isTip, 0);
			setItem(type_game, item, level - 1);
			MainActivity.getSharedSystem().setScoreSubmit(type_game, true);
			MainActivity.getSharedSystem().saveScore(type_game);
		}
		save(context);
		return isDecrease;
	}
}
