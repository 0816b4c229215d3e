/*
 * Holds app-wide constants: game and level counts, intent extra keys, activity request codes,
 * server reply codes, data access types and purchase ids. Two fields are not final and act as
 * mutable global state: typeMarket and cacheDir.
 */
package org.welletra.brainland.utils;

import java.io.File;

import org.welletra.net.utils.NetConstants;

public final class Constants {

	public static final String GAME = "game_bl";
	
	/**
	 * Not final, so any code may reassign the target market at runtime; GooglePlay is only the
	 * starting value.
	 */
	public static NetConstants.TypeMarket typeMarket = NetConstants.TypeMarket.GooglePlay;
	
	public static final String AUTHORITY = "org.welletra.brainland";
	
	public static final String CONTENT_TYPE_BASE = "vnd.org.welletra.brainland";
	
	/**
	 * Game type ids run from 0 to 4, one per game, which matches COUNT_GAMES; -1 selects all games
	 * at once.
	 */
	public static final int TYPE_ALL_GAME = -1;
	public static final int TYPE_GAME_1 = 0;
	public static final int TYPE_GAME_2 = 1;
	public static final int TYPE_GAME_3 = 2;
	public static final int TYPE_GAME_4 = 3;
	public static final int TYPE_GAME_5 = 4;
	
	public static final int COUNT_VOPROS = 5;
	
	public static final int COUNT_LEVEL_GAME = 40;
	public static final int COUNT_LEVEL_GAME_FREE = 20;
	public static final int COUNT_GAMES = 5;
	public static final int COUNT_TYPES = 6;
	
	public static final int COUNT_STARS = 8;
	
	public static final String INTENT_MSG_TYPE_GAME = "type_game";
	
	public static final String INTENT_MSG_LEVEL = "level";
	public static final String INTENT_MSG_VOPROS = "vopros";
	public static final String INTENT_MSG_RIGHT_ANSWER = "right_answer";
	public static final String INTENT_MSG_REAL_ANSWERS = "real_answer";
	public static final String INTENT_MSG_TIME = "time";
	public static final String INTENT_MSG_SCORES = "scores";
	public static final String INTENT_MSG_USE_TIP = "use_tip";
	
	public static final String INTENT_MSG_PLAYER_ANSWERS = "players_answers";
	
	public static final String INTENT_MSG_TITLE = "msg_title";
	public static final String INTENT_MSG_DESCRIPTION = "msg_description";
	public static final String INTENT_MSG_DATA = "msg_data";
	
	/**
	 * Each request code is distinct, so a result handler can tell which started activity returned.
	 */
	public static final int REQUEST_CODE_PUBLISH = 1;
	public static final int REQUEST_CODE_CLEAR = 2;
	public static final int REQUEST_CODE_EXIT = 3;
	public static final int REQUEST_CODE_GAME = 4;
	public static final int REQUEST_CODE_BUY = 5;
	
	/**
	 * Codes are numbered from 1, so 0 matches none of these replies.
	 */
	public static final int SERVER_MESSAGE_SUCCESS = 1;
	public static final int SERVER_MESSAGE_FAIL = 2;
	public static final int SERVER_MESSAGE_LOGIN_EXIST = 3;
	public static final int SERVER_MESSAGE_LOGIN_NOT_EXIST = 4;
	public static final int SERVER_MESSAGE_INFO_WRONG = 5;
	
	public static final int VERSION_DATABASE = 1;
	
	public static final int DIALOG_PROGRESS = 0;

	/**
	 * 0 marks no access type; 1 and 2 select SQL or XML access.
	 */
	public static final int TYPE_ACCESS_NULL = 0;
	public static final int TYPE_ACCESS_SQL = 1;
	public static final int TYPE_ACCESS_XML = 2;
	
	public static final int COUNT_OTHER_GAMES = 2;
	
	public static final String PAID_ID_1 = "game_bl_paid_1"; 
	public static final String PAID_ID_2 = "game_bl_paid_2"; 
	public static final String PAID_ID_3 = "game_bl_paid_3"; 
	public static final String PAID_ID_4 = "game_bl_paid_4"; 
	
	/**
	 * Starts as null and stays null until some code assigns it, so readers must handle null.
	 */
	public static File cacheDir = null;
	
	public static final int COUNT_SHOW_SPLASH_ADS = 2;
}
