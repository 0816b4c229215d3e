/*
 * Constants for the USER table: its content URI, its MIME types and its column names, with _ID and
 * _COUNT inherited from BaseColumns.
 */
package org.welletra.brainland.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserTable implements BaseColumns {
	/**
	 * All three tables share the authority org.welletra.brainland and differ only in the path
	 * segment.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://org.welletra.brainland/user");

	/**
	 * Following the Android content provider convention, the dir type describes a cursor over many
	 * rows and the item type describes a single row.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.org.welletra.brainland.user";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.org.welletra.brainland.user";

	public final static String TABLE_NAME = "USER";

	public static final String COUNT_ANSWERS = "count_answers";

	public static final String LEVEL = "level";
	public static final String TIME = "time";
    public static final String REPLAY = "replay";

	public static final String USE_TIP = "use_tip";
	public static final String TYPE_GAME = "type_game";
}
