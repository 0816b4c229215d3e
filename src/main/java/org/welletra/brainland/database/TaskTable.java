/*
 * Constants for the TASK table: its content URI, the MIME types for a set of rows and for a single
 * row, and its column names, plus _ID and _COUNT from BaseColumns.
 */
package org.welletra.brainland.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class TaskTable implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://org.welletra.brainland/task");

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.org.welletra.brainland.task";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.org.welletra.brainland.task";

    public final static String TABLE_NAME = "TASK";

    /**
     * These match the MetagrammaTable columns, except that MetagrammaTable also has a type column
     * that this table lacks.
     */
    public static final String ZADACHA = "vopros";
    public static final String ZADACHA_EN = "vopros_en";
    public static final String OTVET = "otvet";
    public static final String OTVET_EN = "otvet_en";
    public static final String VICTORINA = "victorina";

    public static final String LEVEL = "level";
}
