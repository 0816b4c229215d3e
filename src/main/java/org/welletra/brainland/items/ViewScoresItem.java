package org.welletra.brainland.items;

import java.io.Serializable;

/**
 * A game's local score waiting to be submitted. game is the type_game index (0 to 4).
 */
public class ViewScoresItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int game;
	private int score;

	public ViewScoresItem(int game, int score) {
		this.game = game;
		this.score = score;
	}

	public int getGame() {
		return game;
	}

	public int getScore() {
		return score;
	}
}
