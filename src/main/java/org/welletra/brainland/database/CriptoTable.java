package org.welletra.brainland.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for {@link android.content.ContentProvider}
 */
public class CriptoTable implements BaseColumns {
    /** Uri to access to the data in provider */
    public static final Uri CONTENT_URI = Uri.parse("content://org.welletra.brainland/cripto");
    /** Mime type for list of items */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.org.welletra.brainland.cripto";
    /** Mime type for single item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.org.welletra.brainland.cripto";

    /** Name of the table */
    public static final String TABLE_NAME = "CRIPTO";

    /** Name of the 'vopros' column */
    public static final String ZADACHA = "vopros";
    /** Name of the 'vopros_en' column */
    public static final String ZADACHA_EN = "vopros_en";
    /** Name of the 'victorina' column */
    public static final String VICTORINA = "victorina";
    /** Name of the 'level' column */
    public static final String LEVEL = "level";
}
