/*
 * Holds the public constants for the INFO table: its content URI, the table and single-row MIME
 * types the provider's getType returns, and the version column beside the _ID inherited from
 * BaseColumns.
 */
package org.welletra.brainland.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class InfoTable implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://"
                    + "org.welletra.brainland"
                    + "/info");

    public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/" +
                    "vnd.org.welletra.brainland.info";

    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/" +
                    "vnd.org.welletra.brainland.info";

    public static final String TABLE_NAME = "INFO";
    /**
     * Together with _id, this is the only column the provider's INFO projection map offers to
     * query.
     */
    public static final String VERSION = "version";
}
