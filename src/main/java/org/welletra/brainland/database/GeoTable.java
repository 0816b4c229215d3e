/*
 * Holds the public constants clients use to reach the GEO table through the provider: its content
 * URI, the MIME types getType returns for the whole table and for one row, and the column names,
 * with _ID inherited from BaseColumns.
 */
package org.welletra.brainland.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class GeoTable implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://"
                    + "org.welletra.brainland"
                    + "/geo");

    public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/" +
                    "vnd.org.welletra.brainland.geo";

    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/" +
                    "vnd.org.welletra.brainland.geo";

    public static final String TABLE_NAME = "GEO";
    /**
     * The constant names differ from the column strings: ZADACHA and ZADACHA_EN name the vopros
     * and vopros_en columns.
     */
    public static final String ZADACHA = "vopros";
    public static final String ZADACHA_EN = "vopros_en";
    public static final String OTVET = "otvet";
    public static final String OTVET_EN = "otvet_en";
    public static final String LEVEL = "level";
    public static final String TYPE = "type";
    public static final String VICTORINA = "victorina";
}
