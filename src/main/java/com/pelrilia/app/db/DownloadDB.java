/*
 * Defines the schema of a single download table with fixed columns plus five spare text columns, a
 * to e.
 */
package com.pelrilia.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper with no context or name; onUpgrade drops the download table, so every stored row
 * is lost on a version change.
 */
public class DownloadDB extends SQLiteOpenHelper {

    /**
     * With a null name, SQLiteOpenHelper opens an in-memory database, so its contents last only
     * while that connection is open.
     */
    protected DownloadDB() {
        super((Context) null, (String) null, 1, (SQLiteDatabase.OpenParams) null);
    }

    /**
     * Called when the database has no schema yet; if the SQL fails, the exception is only printed
     * and no table exists.
     */
    public void onCreate(SQLiteDatabase db) {
        try {

            db.execSQL("CREATE TABLE download" +
                    "(id INTEGER PRIMARY KEY," +
                    "name TEXT," +
                    "type TEXT," +
                    "url TEXT," +
                    "path TEXT," +
                    "createdTime TEXT," +
                    "lastTryTime TEXT," +
                    "finishedTime TEXT," +
                    "a TEXT," +
                    "b TEXT," +
                    "c TEXT," +
                    "d TEXT," +
                    "e TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping before recreating rebuilds the table with the current schema; IF EXISTS
            // keeps the drop from failing when the table is absent.
            db.execSQL("DROP TABLE IF EXISTS download");
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
