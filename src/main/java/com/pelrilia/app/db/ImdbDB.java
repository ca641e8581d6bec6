/*
 * Defines an imdb table with net, date and ip text columns at schema version 2, and upgrades a
 * version-1 table by adding ip.
 */
package com.pelrilia.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImdbDB extends SQLiteOpenHelper {

    protected ImdbDB() {
        // The null name gives an in-memory database, and version 2 decides whether onCreate or
        // onUpgrade runs.
        super((Context) null, (String) null, 2, (SQLiteDatabase.OpenParams) null);
    }

    public void onCreate(SQLiteDatabase db) {
        try {

            // A freshly created table already includes ip, so only databases created at version 1
            // need the ALTER below.
            db.execSQL("CREATE TABLE imdb" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "net TEXT," +
                    "date TEXT," +
                    "ip TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled; any other version pair leaves the schema
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                db.execSQL("ALTER TABLE imdb ADD COLUMN ip TEXT");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
