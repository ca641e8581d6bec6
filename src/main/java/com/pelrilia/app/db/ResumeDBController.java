/*
 * Remembers where playback stopped for each item and type pair. Positions of 10000 or less are
 * never saved, and reading one of those from the table deletes that pair's rows; a position of -1
 * passed to saveResume deletes the saved entry. The database is opened in the constructor and
 * stays open until close is called.
 */
package com.pelrilia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrilia.app.config.ConfigApplication;

public class ResumeDBController {

    private final SQLiteDatabase database;
    private final String tableName = "resume";

    /**
     * Needs ConfigApplication.CONTEXT to be set already, since the helper opens the file with it.
     */
    public ResumeDBController() {
        database = new ResumeDB(ConfigApplication.CONTEXT).getWritableDatabase();
    }

    /**
     * After this, queries on the same instance throw, and each method only prints the exception.
     */
    public void close() {
        try {
            if (database != null && database.isOpen())
                database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when nothing usable is stored. Rows are read from last to first, so among rows
     * above 10000 the first in cursor order wins; any row at or below 10000 makes it delete every
     * row for the pair.
     */
    public long getResumePosition(int item, int type) {
        long position = 0;
        try {
            Cursor c = database.rawQuery("SELECT * FROM " + tableName + " WHERE item = " + item + " AND type = " + type, null);
            try {
                if (c.moveToLast()) {
                    do {
                        if (c.getLong(c.getColumnIndex("position")) > 10000)
                            position = c.getLong(c.getColumnIndex("position"));
                        else
                            deleteResume(item, type);

                    } while (c.moveToPrevious());
                }
            } finally {
                if (c != null)
                    c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    /**
     * True when at least one row matches the item and type.
     */
    public boolean hasResume(int item, int type) {
        boolean hasResume = false;

        try {
            Cursor c = database.rawQuery("SELECT * FROM " + tableName + " WHERE item = " + item + " AND type = " + type, null);
            try {
                if (c.moveToLast()) {
                    do {
                        hasResume = true;

                    } while (c.moveToPrevious());
                }
            } finally {
                if (c != null)
                    c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasResume;
    }

    /**
     * Removes every row for the item and type, and only queries first to skip a delete with
     * nothing to remove.
     */
    public void deleteResume(int item, int type) {
        try {
            if (hasResume(item, type))
                database.delete(tableName, "item = " + item + " AND type = " + type, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked cases: 15000 with a stored 20000 updates the row; 15000 with nothing stored inserts,
     * because the lookup returns 0; 5000 changes nothing; -1 deletes the entry. The lookup can
     * itself delete low-position rows first.
     */
    public void saveResume(int item, long position, int type) {
        try {
            if (position > 10000)
                if (getResumePosition(item, type) > 10000)
                    database.update(tableName, toContentValues(item, position, type), "item = " + item + " AND type = " + type, null);
                else
                    database.insert(tableName, null, toContentValues(item, position, type));

            if (position == -1) // deleting resume information
                deleteResume(item, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the row for insert or update; date is refreshed to the current milliseconds on every
     * save.
     */
    public ContentValues toContentValues(int item, long position, int type) {
        try {
            ContentValues values = new ContentValues();
            values.put("item", item);
            values.put("position", position);
            values.put("type", type);
            values.put("date", System.currentTimeMillis());

            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
