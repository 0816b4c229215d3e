/*
 * Records one finished level's result: its level number, elapsed time, count of right answers and
 * two int flags. UserInfo stores these per game and turns them into scores, stars and unlock
 * checks.
 */
package org.welletra.brainland.items;

public class InfoItem {
	
	private int level;
	private int time;
	private int count_answer;
	/**
	 * The tip and replay flags are ints because UserInfo multiplies them in its score formula (50
	 * points off per tip, 10 per replay).
	 */
	private int isTip;
	private int isReplay;
	
	
	public int  getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getCountAnswer() {
		return count_answer;
	}

	public void setCountAnswer(int count_answer) {
		this.count_answer = count_answer;
	}

	public int isTip() {
		return isTip;
	}

	public void setTip(int isTip) {
		this.isTip = isTip;
	}
	
	public int isReplay() {
		return isReplay;
	}

	public void setReplay(int isReplay) {
		this.isReplay = isReplay;
	}


	
	public InfoItem(int level, int time, int count_answer, int isTip, int isReplay) {
		this.level = level;
		this.time = time;
		this.count_answer = count_answer;
		this.isTip = isTip;
		this.isReplay = isReplay;
	}

	

}
