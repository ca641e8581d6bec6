/*
 * Opens the on-device database file "playNotification" at version 1 and creates the notification
 * table that NotificationDBController reads and writes.
 */
package com.pelrilia.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDB extends SQLiteOpenHelper {

    public NotificationDB(Context context) {
        // A null cursor factory gives the default cursors; the version number decides whether
        // onCreate or onUpgrade runs.
        super(context, "playNotification", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        try {

            // A, B and C are spare columns; the controller stores the activity to open in A,
            // expire in seconds and date in milliseconds.
            db.execSQL("CREATE TABLE notification" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "messageId TEXT," +
                    "dataType TEXT," +
                    "title TEXT," +
                    "picture TEXT," +
                    "message TEXT," +
                    "mediaId TEXT," +
                    "trailer TEXT," +
                    "link TEXT," +
                    "expire TEXT," +
                    "seen INTEGER," +
                    "A TEXT," +
                    "B TEXT," +
                    "C INTEGER," +
                    "date TEXT)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so raising the version number leaves the existing table and its rows as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
