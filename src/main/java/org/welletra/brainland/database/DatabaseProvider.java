/*
 * Exposes seven SQLite tables through Android's content-provider interface under the authority
 * org.welletra.brainland. Every public operation first passes the URI through the static
 * UriMatcher. The resulting code picks the table, and whether the request targets the whole table
 * or one row named by a trailing numeric id. Reads go through SQLiteQueryBuilder with a per-table
 * projection map, while writes call the database directly, using the helper created in onCreate.
 * Insert, update and delete then call notifyChange, and query registers its cursor on the request
 * URI, so cursors opened on these URIs can be refreshed after writes.
 */
package org.welletra.brainland.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * ContentResolver calls reach this provider only for URIs whose authority matches the one it is
 * registered under; that same authority string is what the matcher patterns below expect.
 */
public class DatabaseProvider extends ContentProvider {

    // Content provider authority
    private static final String PROVIDER_NAME =
            "org.welletra.brainland";

    // Constants to identify the requested operation
    private static final int METAGRAMMA = 1;
    /**
     * Codes come in pairs per table: each odd value marks the whole table and the next even value
     * a single row of it, so every switch below can tell the two kinds of request apart.
     */
    private static final int METAGRAMMA_ID = 2;

    // Constants to identify the requested operation
    private static final int TASK = 3;
    private static final int TASK_ID = 4;
    // Constants to identify the requested operation
    private static final int CHILD_TASK = 5;
    private static final int CHILD_TASK_ID = 6;
    // Constants to identify the requested operation
    private static final int CRIPTO = 7;
    private static final int CRIPTO_ID = 8;
    // Constants to identify the requested operation
    private static final int GEO = 9;
    private static final int GEO_ID = 10;
    // Constants to identify the requested operation
    private static final int USER = 11;
    private static final int USER_ID = 12;
    // Constants to identify the requested operation
    private static final int INFO = 13;
    private static final int INFO_ID = 14;

    /**
     * SQL table names used by every operation; for GEO and INFO they equal GeoTable.TABLE_NAME and
     * InfoTable.TABLE_NAME, so renaming a table means changing both places.
     */
    private static final String CHILD_TASK_TABLE_NAME = "CHILD_TASK";
    private static final String CRIPTO_TABLE_NAME = "CRIPTO";
    private static final String TASK_TABLE_NAME = "TASK";
    private static final String INFO_TABLE_NAME = "INFO";
    private static final String USER_TABLE_NAME = "USER";
    private static final String GEO_TABLE_NAME = "GEO";

    private static final String METAGRAMMA_TABLE_NAME = "METAGRAMMA";

    /**
     * Maps a URI to one of the codes above; a URI that fits no pattern yields NO_MATCH, which
     * every switch below sends to its default branch and an IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher;

    static {
        // NO_MATCH is also the code for the root node, so a bare authority URI with no path falls
        // to the default branches as well.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(PROVIDER_NAME, "metagramma", METAGRAMMA);
        sUriMatcher.addURI(PROVIDER_NAME, "metagramma/#", METAGRAMMA_ID);
        sUriMatcher.addURI(PROVIDER_NAME, "task", TASK);
        sUriMatcher.addURI(PROVIDER_NAME, "task/#", TASK_ID);
        sUriMatcher.addURI(PROVIDER_NAME, "child_task", CHILD_TASK);
        sUriMatcher.addURI(PROVIDER_NAME, "child_task/#", CHILD_TASK_ID);
        sUriMatcher.addURI(PROVIDER_NAME, "cripto", CRIPTO);
        sUriMatcher.addURI(PROVIDER_NAME, "cripto/#", CRIPTO_ID);
        sUriMatcher.addURI(PROVIDER_NAME, "geo", GEO);
        sUriMatcher.addURI(PROVIDER_NAME, "geo/#", GEO_ID);
        sUriMatcher.addURI(PROVIDER_NAME, "user", USER);
        sUriMatcher.addURI(PROVIDER_NAME, "user/#", USER_ID);
        sUriMatcher.addURI(PROVIDER_NAME, "info", INFO);
        sUriMatcher.addURI(PROVIDER_NAME, "info/#", INFO_ID);
    }

    /**
     * Projection maps used by query, one per table, each mapping a client column name to the
     * identical column name; SQLiteQueryBuilder translates the requested projection through them,
     * and a null projection selects the map's columns.
     */
    private static HashMap<String, String> sMetagrammaProjectionMap;
    private static HashMap<String, String> sTaskProjectionMap;
    private static HashMap<String, String> sChildTaskProjectionMap;
    private static HashMap<String, String> sCriptoProjectionMap;
    private static HashMap<String, String> sGeoProjectionMap;
    private static HashMap<String, String> sUserProjectionMap;
    private static HashMap<String, String> sInfoProjectionMap;

    static {
        // Only columns listed in a table's map are offered through query, so adding a column to a
        // table also needs an entry here to be readable by name.
        sMetagrammaProjectionMap = new HashMap<String, String>();
        sMetagrammaProjectionMap.put("_id", "_id");
        sMetagrammaProjectionMap.put("vopros", "vopros");
        sMetagrammaProjectionMap.put("vopros_en", "vopros_en");
        sMetagrammaProjectionMap.put("otvet", "otvet");
        sMetagrammaProjectionMap.put("otvet_en", "otvet_en");
        sMetagrammaProjectionMap.put("level", "level");
        sMetagrammaProjectionMap.put("type", "type");
        sMetagrammaProjectionMap.put("victorina", "victorina");


        // The TASK and CHILD_TASK maps hold the same seven columns and, unlike METAGRAMMA and GEO,
        // no type column.
        sTaskProjectionMap = new HashMap<String, String>();
        sTaskProjectionMap.put("_id", "_id");
        sTaskProjectionMap.put("vopros", "vopros");
        sTaskProjectionMap.put("otvet", "otvet");
        sTaskProjectionMap.put("vopros_en", "vopros_en");
        sTaskProjectionMap.put("otvet_en", "otvet_en");
        sTaskProjectionMap.put("level", "level");
        sTaskProjectionMap.put("victorina", "victorina");

        sChildTaskProjectionMap = new HashMap<String, String>();
        sChildTaskProjectionMap.put("_id", "_id");
        sChildTaskProjectionMap.put("vopros", "vopros");
        sChildTaskProjectionMap.put("otvet", "otvet");
        sChildTaskProjectionMap.put("vopros_en", "vopros_en");
        sChildTaskProjectionMap.put("otvet_en", "otvet_en");
        sChildTaskProjectionMap.put("level", "level");
        sChildTaskProjectionMap.put("victorina", "victorina");

        // The CRIPTO map has no otvet or otvet_en entries, only the question text, level and
        // victorina columns.
        sCriptoProjectionMap = new HashMap<String, String>();
        sCriptoProjectionMap.put("_id", "_id");
        sCriptoProjectionMap.put("vopros", "vopros");
        sCriptoProjectionMap.put("vopros_en", "vopros_en");
        sCriptoProjectionMap.put("level", "level");
        sCriptoProjectionMap.put("victorina", "victorina");

        sGeoProjectionMap = new HashMap<String, String>();
        sGeoProjectionMap.put("_id", "_id");
        sGeoProjectionMap.put("vopros", "vopros");
        sGeoProjectionMap.put("vopros_en", "vopros_en");
        sGeoProjectionMap.put("otvet", "otvet");
        sGeoProjectionMap.put("otvet_en", "otvet_en");
        sGeoProjectionMap.put("level", "level");
        sGeoProjectionMap.put("type", "type");
        sGeoProjectionMap.put("victorina", "victorina");

        // The USER map shares only _id and level with the other maps; its remaining columns are
        // type_game, time, count_answers, use_tip and replay.
        sUserProjectionMap = new HashMap<String, String>();
        sUserProjectionMap.put("_id", "_id");
        sUserProjectionMap.put("type_game", "type_game");
        sUserProjectionMap.put("time", "time");
        sUserProjectionMap.put("level", "level");
        sUserProjectionMap.put("count_answers", "count_answers");
        sUserProjectionMap.put("use_tip", "use_tip");
        sUserProjectionMap.put("replay", "replay");

        // INFO exposes just _id and version, matching InfoTable.VERSION.
        sInfoProjectionMap = new HashMap<String, String>();
        sInfoProjectionMap.put("_id", "_id");
        sInfoProjectionMap.put("version", "version");
    }

    /**
     * Created once in onCreate and shared by every operation; each call asks it for a readable or
     * writable database at the moment it needs one, so no operation can run before onCreate has
     * set it.
     */
    private DatabaseOpenHelper dbOpenHelper;

    /**
     *  удаление. Вызов метода delete класса ContentResolver приводит к вызову метода delete провайдера.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed. A null selection on a collection URI deletes every
        // row of that table. Like insert and update, it notifies the URI's observers.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int count = 0;

        // A collection code passes the caller's selection through unchanged, while an ID code
        // builds the WHERE clause from the id segment and keeps the caller's selection as an extra
        // condition.
        switch (sUriMatcher.match(uri)) {
            case METAGRAMMA:
                //Удаляем данные из таблицы MetagrammaTable
                count = db.delete(METAGRAMMA_TABLE_NAME, selection, selectionArgs);
                break;
            case METAGRAMMA_ID:
                // The parentheses keep an OR in the caller's selection from escaping the id test:
                // a selection of level=1 OR level=2 becomes id=7 AND (level=1 OR level=2), so only
                // row 7 can be deleted.
                String METAGRAMMAId = uri.getPathSegments().get(1);
                //Удаляем данные из таблицы MetagrammaTable по идентификатору
                count = db.delete(METAGRAMMA_TABLE_NAME, MetagrammaTable._ID + "="
                        + METAGRAMMAId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;

            // TASK and CHILD_TASK follow the same pair of branches as METAGRAMMA, differing only
            // in table name.
            case TASK:
                //Удаляем данные из таблицы TaskTable
                count = db.delete(TASK_TABLE_NAME, selection, selectionArgs);
                break;
            case TASK_ID:
                String TaskId = uri.getPathSegments().get(1);
                //Удаляем данные из таблицы TaskTable по идентификатору
                count = db.delete(TASK_TABLE_NAME, TaskTable._ID + "="
                        + TaskId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            case CHILD_TASK:
                //Удаляем данные из таблицы ChildTaskTable
                count = db.delete(CHILD_TASK_TABLE_NAME, selection, selectionArgs);
                break;
            case CHILD_TASK_ID:
                String ChildTaskId = uri.getPathSegments().get(1);
                //Удаляем данные из таблицы ChildTaskTable по идентификатору
                count = db.delete(CHILD_TASK_TABLE_NAME, ChildTaskTable._ID + "="
                        + ChildTaskId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;

            // Deleting through cripto with a null selection removes every CRIPTO row, while
            // cripto/5 removes at most the one row with id 5.
            case CRIPTO:
                //Удаляем данные из таблицы CriptoTable
                count = db.delete(CRIPTO_TABLE_NAME, selection, selectionArgs);
                break;
            case CRIPTO_ID:
                String CriptoId = uri.getPathSegments().get(1);
                //Удаляем данные из таблицы CriptoTable по идентификатору
                count = db.delete(CRIPTO_TABLE_NAME, CriptoTable._ID + "="
                        + CriptoId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            case GEO:
                //Удаляем данные из таблицы GeoTable
                count = db.delete(GEO_TABLE_NAME, selection, selectionArgs);
                break;
            case GEO_ID:
                String GeoId = uri.getPathSegments().get(1);
                //Удаляем данные из таблицы GeoTable по идентификатору
                count = db.delete(GEO_TABLE_NAME, GeoTable._ID + "="
                        + GeoId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            case USER:
                //Удаляем данные из таблицы UserTable
                count = db.delete(USER_TABLE_NAME, selection, selectionArgs);
                break;
            case USER_ID:
                // Same id-plus-selection pattern as the other ID branches; selectionArgs still
                // only fill the ? placeholders of the caller's selection, as the id is written
                // into the text.
                String UserId = uri.getPathSegments().get(1);
                //Удаляем данные из таблицы UserTable по идентификатору
                count = db.delete(USER_TABLE_NAME, UserTable._ID + "="
                        + UserId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            // The INFO branches work like the others, so a null selection on info clears the
            // table.
            case INFO:
                //Удаляем данные из таблицы InfoTable
                count = db.delete(INFO_TABLE_NAME, selection, selectionArgs);
                break;
            case INFO_ID:
                String InfoId = uri.getPathSegments().get(1);
                //Удаляем данные из таблицы InfoTable по идентификатору
                count = db.delete(INFO_TABLE_NAME, InfoTable._ID + "="
                        + InfoId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            // Any unmatched URI, including the bare authority, throws here before notifyChange, so
            // a rejected request notifies no observer.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Runs even when count is 0 and uses the request URI itself; a delete on geo/7 therefore
        // also reaches cursors that query registered on geo, because those listen for descendant
        // URIs.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Answers the MIME type for a URI: collection codes give the table's vnd.android.cursor.dir
     * type and ID codes its vnd.android.cursor.item type, as GeoTable and InfoTable define them;
     * unknown URIs throw instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        String contentType;

        switch (sUriMatcher.match(uri)) {

            //Получение одной строки из таблицы MetagrammaTable
            case METAGRAMMA_ID:
                contentType =
                        MetagrammaTable.CONTENT_ITEM_TYPE;
                break;

            //Получение всех строк из таблицы MetagrammaTable
            case METAGRAMMA:
                contentType =
                        MetagrammaTable.CONTENT_TYPE;
                break;

            //Получение одной строки из таблицы TaskTable
            case TASK_ID:
                contentType =
                        TaskTable.CONTENT_ITEM_TYPE;
                break;

            //Получение всех строк из таблицы TaskTable
            case TASK:
                contentType =
                        TaskTable.CONTENT_TYPE;
                break;

            //Получение одной строки из таблицы ChildTaskTable
            case CHILD_TASK_ID:
                contentType =
                        ChildTaskTable.CONTENT_ITEM_TYPE;
                break;

            //Получение всех строк из таблицы ChildTaskTable
            case CHILD_TASK:
                contentType =
                        ChildTaskTable.CONTENT_TYPE;
                break;

            //Получение одной строки из таблицы CriptoTable
            case CRIPTO_ID:
                contentType =
                        CriptoTable.CONTENT_ITEM_TYPE;
                break;

            //Получение всех строк из таблицы CriptoTable
            case CRIPTO:
                contentType =
                        CriptoTable.CONTENT_TYPE;
                break;

            //Получение одной строки из таблицы GeoTable
            case GEO_ID:
                contentType =
                        GeoTable.CONTENT_ITEM_TYPE;
                break;

            //Получение всех строк из таблицы GeoTable
            case GEO:
                contentType =
                        GeoTable.CONTENT_TYPE;
                break;

            //Получение одной строки из таблицы UserTable
            case USER_ID:
                contentType =
                        UserTable.CONTENT_ITEM_TYPE;
                break;

            //Получение всех строк из таблицы UserTable
            case USER:
                contentType =
                        UserTable.CONTENT_TYPE;
                break;

            //Получение одной строки из таблицы InfoTable
            case INFO_ID:
                contentType =
                        InfoTable.CONTENT_ITEM_TYPE;
                break;

            //Получение всех строк из таблицы InfoTable
            case INFO:
                contentType =
                        InfoTable.CONTENT_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return contentType;
    }

    /**
     * Accepts only collection URIs; an ID URI such as task/5 has no case here and throws
     * IllegalArgumentException, because the row id comes from SQLite. The matched table's helper
     * does the write and returns the new row's URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri newUri;

        switch (sUriMatcher.match(uri)) {
            case METAGRAMMA:
                newUri = insertMetagramma(uri, values);
                break;
            case TASK:
                newUri = insertTask(uri, values);
                break;
            case CHILD_TASK:
                newUri = insertChildTask(uri, values);
                break;
            case CRIPTO:
                newUri = insertCripto(uri, values);
                break;
            case GEO:
                newUri = insertGeo(uri, values);
                break;
            case USER:
                newUri = insertUser(uri, values);
                break;
            case INFO:
                newUri = insertInfo(uri, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return newUri;
    }

    /**
     * Each insert helper below follows one pattern, differing only in table name and content URI:
     * copy the values, insert, then turn the new row id into a URI or throw.
     */
    private Uri insertMetagramma(Uri uri, ContentValues values) {

        ContentValues initialValues;

        if (values != null) {
            // Copying keeps the caller's ContentValues out of the insert call; a null argument
            // becomes an empty set rather than a null passed to insert.
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        //Получаем базу данных для записи
        SQLiteDatabase db =
                dbOpenHelper.getWritableDatabase();

        // nullColumnHack is null, so no column is filled in to make an empty row insertable;
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
        long id = db.insert(METAGRAMMA_TABLE_NAME, null,
                initialValues);

        // Only a positive row id counts as success; the -1 of a failed insert goes to the
        // SQLException branch.
        if (id > 0) {
            // The notification goes to the new row's URI rather than the request URI; cursors
            // registered on the whole table still hear it because they listen for descendants.
            Uri newUri = ContentUris.withAppendedId(MetagrammaTable.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            // This is android.database.SQLException, an unchecked exception, so
            // ContentResolver.insert callers receive it at run time instead of a null URI.
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same pattern as insertMetagramma, writing to TASK and building the result from
     * TaskTable.CONTENT_URI.
     */
    private Uri insertTask(Uri uri, ContentValues values) {

        ContentValues initialValues;

        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        //Получаем базу данных для записи
        SQLiteDatabase db =
                dbOpenHelper.getWritableDatabase();

        long id = db.insert(TASK_TABLE_NAME, null,
                initialValues);

        if (id > 0) {
            Uri newUri = ContentUris.withAppendedId(TaskTable.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same pattern, writing to CHILD_TASK and building the result from ChildTaskTable.CONTENT_URI.
     */
    private Uri insertChildTask(Uri uri, ContentValues values) {

        ContentValues initialValues;

        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        //Получаем базу данных для записи
        SQLiteDatabase db =
                dbOpenHelper.getWritableDatabase();

        long id = db.insert(CHILD_TASK_TABLE_NAME, null,
                initialValues);

        if (id > 0) {
            Uri newUri =
                    ContentUris.withAppendedId(ChildTaskTable.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same pattern, writing to CRIPTO and building the result from CriptoTable.CONTENT_URI.
     */
    private Uri insertCripto(Uri uri, ContentValues values) {

        ContentValues initialValues;

        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        //Получаем базу данных для записи
        SQLiteDatabase db =
                dbOpenHelper.getWritableDatabase();

        long id = db.insert(CRIPTO_TABLE_NAME, null,
                initialValues);

        if (id > 0) {
            Uri newUri =
                    ContentUris.withAppendedId(CriptoTable.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same pattern, writing to GEO and building the result from GeoTable.CONTENT_URI.
     */
    private Uri insertGeo(Uri uri, ContentValues values) {

        ContentValues initialValues;

        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        //Получаем базу данных для записи
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        long id = db.insert(GEO_TABLE_NAME, null,
                    initialValues);

        if (id > 0) {
            Uri newUri =
                    ContentUris.withAppendedId(GeoTable.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same pattern, writing to USER and building the result from UserTable.CONTENT_URI.
     */
    private Uri insertUser(Uri uri, ContentValues values) {

        ContentValues initialValues;

        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        //Получаем базу данных для записи
        SQLiteDatabase db =
                dbOpenHelper.getWritableDatabase();

        long id = db.insert(USER_TABLE_NAME, null,
                initialValues);

        if (id > 0) {
            Uri newUri =
                    ContentUris.withAppendedId(UserTable.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same pattern, writing to INFO and building the result from InfoTable.CONTENT_URI.
     */
    private Uri insertInfo(Uri uri, ContentValues values) {

        ContentValues initialValues;

        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        //Получаем базу данных для записи
        SQLiteDatabase db =
                dbOpenHelper.getWritableDatabase();

        long id = db.insert(INFO_TABLE_NAME, null,
                initialValues);

        if (id > 0) {
            Uri newUri =
                    ContentUris.withAppendedId(InfoTable.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Only constructs the helper; no database is requested here, as query, insert, update and
     * delete each ask the helper for one when they run.
     */
    @Override
    public boolean onCreate() {
        // permits the provider to be loaded by the Android runtime.
        dbOpenHelper = new DatabaseOpenHelper(getContext());
        return true;
    }

    /**
     * The matched code sets the table and its projection map, and ID codes add an id test to the
     * WHERE clause, which the builder joins to the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db =
                dbOpenHelper.getReadableDatabase();
        // No grouping is ever applied: groupBy stays null and having is passed as null in the
        // query call below.
        String groupBy = null;

        switch (sUriMatcher.match(uri)) {
            //Запрос к нескольким строкам из таблицы MetagrammaTable
            case METAGRAMMA:
                qb.setTables(METAGRAMMA_TABLE_NAME);
                qb.setProjectionMap(sMetagrammaProjectionMap);
                break;
            //Запрос к одной строке из таблицы MetagrammaTable
            case METAGRAMMA_ID:
                qb.setTables(METAGRAMMA_TABLE_NAME);
                qb.setProjectionMap(sMetagrammaProjectionMap);
                // The builder ANDs appendWhere text with the caller's selection, so metagramma/3
                // with selection level=? returns only row 3, and only if it also satisfies
                // level=?.
                qb.appendWhere(MetagrammaTable._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            //Запрос к нескольким строкам из таблицы TaskTable
            case TASK:
                qb.setTables(TASK_TABLE_NAME);
                qb.setProjectionMap(sTaskProjectionMap);
                break;
            //Запрос к одной строке из таблицы TaskTable
            case TASK_ID:
                qb.setTables(TASK_TABLE_NAME);
                qb.setProjectionMap(sTaskProjectionMap);
                qb.appendWhere(TaskTable._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            //Запрос к нескольким строкам из таблицы ChildTaskTable
            case CHILD_TASK:
                qb.setTables(CHILD_TASK_TABLE_NAME);
                qb.setProjectionMap(sChildTaskProjectionMap);
                break;
            //Запрос к одной строке из таблицы ChildTaskTable
            case CHILD_TASK_ID:
                qb.setTables(CHILD_TASK_TABLE_NAME);
                qb.setProjectionMap(sChildTaskProjectionMap);
                qb.appendWhere(ChildTaskTable._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            //Запрос к нескольким строкам из таблицы CriptoTable
            case CRIPTO:
                // CRIPTO reads are limited to the five columns of its projection map.
                qb.setTables(CRIPTO_TABLE_NAME);
                qb.setProjectionMap(sCriptoProjectionMap);
                break;
            //Запрос к одной строке из таблицы CriptoTable
            case CRIPTO_ID:
                qb.setTables(CRIPTO_TABLE_NAME);
                qb.setProjectionMap(sCriptoProjectionMap);
                qb.appendWhere(CriptoTable._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            //Запрос к нескольким строкам из таблицы GeoTable
            case GEO:
                qb.setTables(GEO_TABLE_NAME);
                qb.setProjectionMap(sGeoProjectionMap);
                break;
            //Запрос к одной строке из таблицы GeoTable
            case GEO_ID:
                qb.setTables(GEO_TABLE_NAME);
                qb.setProjectionMap(sGeoProjectionMap);
                qb.appendWhere(CriptoTable._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            //Запрос к нескольким строкам из таблицы UserTable
            case USER:
                // USER reads use the USER map, so a projection naming a question column such as
                // vopros does not go through the USER mapping.
                qb.setTables(USER_TABLE_NAME);
                qb.setProjectionMap(sUserProjectionMap);
                break;
            //Запрос к одной строке из таблицы UserTable
            case USER_ID:
                qb.setTables(USER_TABLE_NAME);
                qb.setProjectionMap(sUserProjectionMap);
                qb.appendWhere(CriptoTable._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            //Запрос к нескольким строкам из таблицы InfoTable
            case INFO:
                qb.setTables(INFO_TABLE_NAME);
                qb.setProjectionMap(sInfoProjectionMap);
                break;
            //Запрос к одной строке из таблицы InfoTable
            case INFO_ID:
                qb.setTables(INFO_TABLE_NAME);
                qb.setProjectionMap(sInfoProjectionMap);
                qb.appendWhere(CriptoTable._ID + "="
                        + uri.getPathSegments().get(1));
                break;

            // Unmatched URIs throw before any cursor is created.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The sort order is passed as given, so null leaves row order to SQLite; selectionArgs
        // fill only the ? placeholders in the caller's selection.
        Cursor c = qb.query(db, projection, selection,
                selectionArgs, groupBy, null, sortOrder);

        //Устанавливаем запрашиваемый URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        // The cursor is returned open, and closing it is up to the caller.
        return c;
    }

    /**
     * Mirrors delete: collection codes apply values to every row matching the caller's selection,
     * ID codes limit the update to the id from segment 1 and AND the caller's selection in
     * parentheses, and the result is the count SQLiteDatabase.update reports.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        int count = 0;
        switch (sUriMatcher.match(uri)) {
            //Обновление данных в таблице MetagrammaTable
            case METAGRAMMA:
                // A null selection on a collection URI updates every row of the table.
                count = db.update(METAGRAMMA_TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            //Обновляем данные по MetagrammaTable в однной строке по идентификатору
            case METAGRAMMA_ID:
                // For metagramma/4 the id is 4, and a selection of level=1 OR level=2 becomes an
                // id test AND (level=1 OR level=2), so no other row can change.
                String METAGRAMMAId = uri.getPathSegments().get(1);
                count = db.update(METAGRAMMA_TABLE_NAME, values,
                        MetagrammaTable._ID + "=" + METAGRAMMAId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            //Обновление данных в таблице TaskTable
            case TASK:
                count = db.update(TASK_TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            //Обновляем данные по TaskTable в однной строке по идентификатору
            case TASK_ID:
                String TaskId = uri.getPathSegments().get(1);
                count = db.update(TASK_TABLE_NAME, values,
                        TaskTable._ID + "=" + TaskId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            //Обновление данных в таблице ChildTaskTable
            case CHILD_TASK:
                count = db.update(CHILD_TASK_TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            //Обновляем данные по ChildTaskTable в однной строке по идентификатору
            case CHILD_TASK_ID:
                String ChildTaskId = uri.getPathSegments().get(1);
                count = db.update(CHILD_TASK_TABLE_NAME, values,
                        ChildTaskTable._ID + "=" + ChildTaskId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            //Обновление данных в таблице CriptoTable
            case CRIPTO:
                // values are passed straight to update, with no copy or null check as in the
                // insert helpers.
                count = db.update(CRIPTO_TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            //Обновляем данные по CriptoTable в однной строке по идентификатору
            case CRIPTO_ID:
                String CriptoId = uri.getPathSegments().get(1);
                count = db.update(CRIPTO_TABLE_NAME, values,
                        CriptoTable._ID + "=" + CriptoId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            //Обновление данных в таблице GeoTable
            case GEO:
                count = db.update(GEO_TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            //Обновляем данные по GeoTable в однной строке по идентификатору
            case GEO_ID:
                String GeoId = uri.getPathSegments().get(1);
                // For geo/9 with selection type=? the clause is _id=9 AND (type=?), and
                // selectionArgs supplies the value for type.
                count = db.update(GEO_TABLE_NAME, values,
                        GeoTable._ID + "=" + GeoId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            //Обновление данных в таблице UserTable
            case USER:
                count = db.update(USER_TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            //Обновляем данные по UserTable в однной строке по идентификатору
            case USER_ID:
                String UserId = uri.getPathSegments().get(1);
                // Updates at most the one USER row named by the id, plus whatever limit the
                // caller's selection adds.
                count = db.update(USER_TABLE_NAME, values,
                        UserTable._ID + "=" + UserId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            //Обновление данных в таблице InfoTable
            case INFO:
                count = db.update(INFO_TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            //Обновляем данные по InfoTable в однной строке по идентификатору
            case INFO_ID:
                String InfoId = uri.getPathSegments().get(1);
                count = db.update(INFO_TABLE_NAME, values,
                        InfoTable._ID + "=" + InfoId
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            // Unknown URIs throw here, so no rows are touched and no change is signalled.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the request URI even when count is 0, so observers can be told of an update
        // that changed nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        //Возвращаем количество задействованных строк
        return count;
    }
}
