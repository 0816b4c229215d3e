/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net.items;

import java.io.Serializable;

/**
 * An achievement type and its status: 0 = earned, 1 = not yet.
 */
public class AchievementItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int type;
	private final int status;

	public AchievementItem(int type, boolean earned) {
		this.type = type;
		this.status = earned ? 0 : 1;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}
}
