/*
 * Describes one level for display: its number, whether it is enabled, whether it is a quiz level,
 * and the stars earned on it.
 */
package org.welletra.brainland.items;

public class LevelItem {

	private int level;
	private boolean enable;
	private boolean isVictorina;
	private int stars;


	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}
	
	public boolean  isVictorina() {
		return isVictorina;
	}

	public void setVictorina(boolean isVictorina) {
		this.isVictorina = isVictorina;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public LevelItem(int level, boolean enable, boolean isVictorina) {
		this.level = level;
		this.enable = enable;
		this.isVictorina=isVictorina;
	}

	public LevelItem(){
		level=0;
		enable=false;
		isVictorina=false;
	}

	/**
	 * UserInfo.getLevels uses this constructor. Here enable and isVictorina keep Java's false
	 * default, while the other constructors leave stars at 0.
	 */
	public LevelItem(int level,int stars){
		this.level=level;
		this.stars=stars;
	}


}
