/*
 * Models one question: its text, the expected answer split into parts, and the player's response,
 * time, tip use and position. Callers build it from a level and an answer string, then store the
 * player's parts through setUsers_otvet. That setter aligns the parts to the expected count before
 * isRightAnswer or isRightGeoAnswer checks them.
 */
package org.welletra.brainland.items;

public class TaskItem {

	private int level;
	private String vopros;
	/**
	 * Expected answer parts come from splitting on a comma followed by a space, so "a, b" gives
	 * two parts but "a,b" gives one.
	 */
	private String[] otvet;
	private boolean victorina;
	private boolean user_use_tip;
	private String[] users_otvet;
	private int time;
	private boolean use;
	private int position;
	private int type;

	public int  getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getVopros() {
		return vopros;
	}

	public void setVopros(String vopros) {
		this.vopros = vopros;
	}

	public String[] getOtvet() {
		return otvet;
	}

	public void setOtvet(String[] otvet) {
		this.otvet = otvet;
	}
	
	public boolean  isVictorina() {
		return victorina;
	}

	public void setVictorina(boolean victorina) {
		this.victorina = victorina;
	}

	public String[] getUsers_otvet() {
		return users_otvet;
	}

	public void setUsers_otvet(String users_otvet) {
		this.users_otvet = new String[] { users_otvet };
	}

	/**
	 * Forces the stored array to the length of otvet: short input is padded with empty strings and
	 * long input is truncated. For example, with 3 expected parts, [x, y] becomes [x, y, ""] and a
	 * 4-item input keeps its first 3. When lengths match, the caller's array itself is stored.
	 */
	public void setUsers_otvet(String[] users_otvet) {

		if (users_otvet.length!=otvet.length) {
			String[] temp=new String[otvet.length];
			if (users_otvet.length<otvet.length){
				for (int i = 0; i < users_otvet.length; i++) {
					temp[i]=users_otvet[i];
				}
				for (int i = users_otvet.length; i < otvet.length; i++) {
					temp[i]="";
				}
			}
			else {
				for (int i = 0; i < otvet.length; i++) {
					temp[i]=users_otvet[i];
				}
			}
			this.users_otvet = temp;
		}
		else {
			this.users_otvet = users_otvet; 
		}
	}
	
	public boolean  isUser_use_tip() {
		return user_use_tip;
	}

	public void setUser_use_tip(boolean user_use_tip) {
		this.user_use_tip = user_use_tip;
	}
	
	public int getTime() {
		return this.time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public int getPosition() {
		return this.position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setType(int type){
		this.type=type;
	}
	
	public int getType(){
		return this.type;
	}

	/**
	 * True only when each expected part, lowercased, equals the player's part at the same index.
	 * Player parts are compared as stored, so a match needs them in lowercase. users_otvet starts
	 * null, so setUsers_otvet must be called first.
	 */
	public boolean isRightAnswer() {
		boolean result = false;
		int otvet_length = otvet.length;
		if (otvet_length <= users_otvet.length) {
			int count_right = 0;
			for (int i = 0; i < otvet_length; i++) {
				otvet[i] = otvet[i].replace("","") ;
				if (otvet[i].toLowerCase().equals(users_otvet[i])) {
					count_right++;
				}
			}
			if (count_right == otvet_length) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Checks only the first part and ignores any further expected parts.
	 */
	public boolean isRightGeoAnswer() {
		return otvet[0].toLowerCase().equals(users_otvet[0]);
	}
	

	public TaskItem(int level, String vopros,
			String otvet, boolean victorina) {
		this.level = level;
		this.vopros = vopros.replace("","");
		this.otvet = otvet.split("\\, ");
		this.victorina = victorina;
		this.user_use_tip = false;
		this.users_otvet = null;
		this.time = 0;
		this.use = false;
		this.position = 0;
		this.type=-1;
	}

	public TaskItem(int level, String vopros,
			String otvet, boolean victorina, int type) {
		this.level = level;
		this.vopros = vopros.replace("","");
		this.otvet = otvet.split("\\, ");
		this.victorina = victorina;
		this.user_use_tip = false;
		this.users_otvet = null;
		this.time = 0;
		this.use = false;
		this.position = 0;
		this.type=type;
	}
	


}
