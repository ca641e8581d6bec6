/*
 * Opens the on-device database file "playResume" at version 1 and creates the resume table, one
 * row per saved playback position for an item and type.
 */
package com.pelrilia.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResumeDB extends SQLiteOpenHelper {

    public ResumeDB(Context context) {
        super(context, "playResume", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        try {

            // A, B and C are spare columns; date receives milliseconds from ResumeDBController.
            db.execSQL("CREATE TABLE resume" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "item INTEGER," +
                    "position INTEGER," +
                    "type INTEGER," +
                    "A TEXT," +
                    "B TEXT," +
                    "C INTEGER," +
                    "date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so a higher version number keeps the existing table unchanged.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
