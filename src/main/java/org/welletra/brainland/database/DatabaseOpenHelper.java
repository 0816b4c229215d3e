/*
 * Makes the app's SQLite database available by copying a bundled raw resource into the app's
 * database path when no readable database is found there. The constructor stores the context in a
 * static field that the static check and copy methods use, so a helper must be constructed before
 * createDefaultDatabase or databaseExists is called. onCreate starts the copy, and onUpgrade does
 * nothing.
 */
package org.welletra.brainland.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.welletra.brainland.R;

/**
 * Opens/creates database. If database doesn't exists then it will be copied from raw resources and saved to application data directory.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "brainland.db";
    private static final int DATABASE_VERSION = 1;

    private static Context appContext;

    public DatabaseOpenHelper(Context context)  {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The field is static, so the most recently constructed helper's context is the one every
        // static method uses.
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            createDefaultDatabase();
        } catch (IOException e) {
            // If the copy fails, the database handle given by SQLiteOpenHelper is closed and the
            // IOException is not passed on.
            db.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static boolean databaseExists() {
        boolean databaseExist = false;
        try
        {
            File dbFile = appContext.getDatabasePath(DATABASE_NAME);
            String dbPath = dbFile.getAbsolutePath();
            // openDatabase throws SQLException when the file is missing or can't be opened, so the
            // flag below is never set and false is returned.
            SQLiteDatabase toCheck = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if(toCheck != null) {
                toCheck.close();
            }
            databaseExist = true;
        }
        catch(SQLException sqlex) {
            // database can't be opened, so it doesn't exist yet
        }
        return databaseExist;
    }

    public static void createDefaultDatabase() throws IOException {

        if (!databaseExists()) {
            copyDefaultDB();
        }
    }

    /**
     * Synchronized on the class, so two callers cannot write the file at the same time.
     */
    private static synchronized void copyDefaultDB() throws IOException {
        InputStream inputStream = appContext.getResources().openRawResource(R.raw.brainland);
        File outFile = appContext.getDatabasePath(DATABASE_NAME);
        File parentDir = outFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        outFile.createNewFile();
        OutputStream output = new FileOutputStream(outFile);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // The loop ends when read returns -1 at end of stream.
        while((length = inputStream.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        // Close the streams
        output.flush();
        output.close();
        inputStream.close();
    }
}
