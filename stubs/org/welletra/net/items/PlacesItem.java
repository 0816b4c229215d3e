/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net.items;

import java.io.Serializable;

/**
 * A player's place (or, in a scores reply, score) in one game; game -1 means all games.
 */
public class PlacesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int game;
	private final int place;

	public PlacesItem(int game, int place) {
		this.game = game;
		this.place = place;
	}

	public int getGame() {
		return game;
	}

	public int getPlace() {
		return place;
	}
}
