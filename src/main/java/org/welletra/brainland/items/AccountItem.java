/*
 * Holds one serializable score entry that pairs a game name with an integer score and a flag for
 * whether the entry is a total.
 */
package org.welletra.brainland.items;

import java.io.Serializable;

public class AccountItem implements Serializable{

	private static final long serialVersionUID = -7672869773074512749L;

	private String game;
	
	private int score;
	
	private boolean isTotal;
	
	public boolean  isTotal() {
		return isTotal;
	}

	public void setTotal(boolean isTotal) {
		this.isTotal = isTotal;
	}


	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}


	public AccountItem(String game, int score, boolean isTotal)
	{
		this.game = game;
		this.score = score;
		this.isTotal = isTotal;
	}
	
	/**
	 * Defaults to an empty game name, a score of -1 and a non-total entry.
	 */
	public AccountItem(){
		game="";
		score=-1;
		isTotal=false;
	}
	
	

}
