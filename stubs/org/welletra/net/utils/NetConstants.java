/*
 * Stand-in replacement for the maker's network library org.welletra.net (not served here).
 */
package org.welletra.net.utils;

public class NetConstants {

	/** Store the build is sold in; ordinal() indexes array_buy_who and array_rate. */
	public enum TypeMarket {
		GooglePlay, Samsung, Other
	}
}
