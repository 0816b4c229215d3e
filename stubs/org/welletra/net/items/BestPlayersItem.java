/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net.items;

import java.io.Serializable;

/**
 * One row of a best-players page.
 */
public class BestPlayersItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final int score;

	public BestPlayersItem(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
