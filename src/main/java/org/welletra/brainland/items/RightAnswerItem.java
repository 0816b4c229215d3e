/*
 * Pairs a player's answer with the correct answer and the question text, plus a comparison flag.
 * It is Serializable, and the fixed serialVersionUID keeps stored instances readable while the
 * class layout stays compatible.
 */
package org.welletra.brainland.items;

import java.io.Serializable;

public class RightAnswerItem implements Serializable {

	private static final long serialVersionUID = -276202910503188759L;
	private String playerAnswer;
	private String realAnswer;
	
	private boolean isCompare;
	
	private String vopros;

	public String getPlayerAnswer() {
		return playerAnswer;
	}
	public void setPlayerAnswer(String playerAnswer) {
		this.playerAnswer = playerAnswer;
	}
	public String getRealAnswer() {
		return realAnswer;
	}
	public void setRealAnswer(String realAnswer) {
		this.realAnswer = realAnswer;
	}
	public boolean isCompare() {
		return isCompare;
	}
	public void setCompare(boolean isCompare) {
		this.isCompare = isCompare;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setVopros(String vopros){
		this.vopros = vopros;
	}
	public String getVopros() {
		return this.vopros;
	}

	/**
	 * Both answers are lowercased once here so later comparisons ignore case. A null answer throws
	 * NullPointerException, while vopros is stored unchanged.
	 */
	public RightAnswerItem(String playerAnswer, String realAnswer,String vopros, boolean isCompare){
		this.playerAnswer= playerAnswer.toLowerCase();
		this.realAnswer = realAnswer.toLowerCase();
		this.isCompare=isCompare;
		this.vopros=vopros;
	}
}
