/*
 * Constants for the METAGRAMMA table: its content URI, the MIME types for a set of rows and for a
 * single row, and its column names, with _ID and _COUNT inherited from BaseColumns.
 */
package org.welletra.brainland.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class MetagrammaTable implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://org.welletra.brainland/metagramma");

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.org.welletra.brainland.metagramma";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.org.welletra.brainland.metagramma";

    public final static String TABLE_NAME = "METAGRAMMA";

    /**
     * Constant names differ from the stored column names: ZADACHA is the column vopros and OTVET
     * is otvet, each with an _EN twin.
     */
    public static final String ZADACHA = "vopros";
    public static final String ZADACHA_EN = "vopros_en";
    public static final String OTVET = "otvet";
    public static final String OTVET_EN = "otvet_en";
    public static final String VICTORINA = "victorina";

    public static final String TYPE = "type";
    public static final String LEVEL = "level";
}
