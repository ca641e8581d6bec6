/*
 * Stores pushed notifications and keeps the launcher icon badge equal to the number of unseen
 * rows. A single writable database is opened in the constructor and shared by every method.
 * saveNotification skips messageIds it already holds, inserts the row, deletes expired rows and
 * refreshes the badge. getNotifications also deletes expired rows, returns the list newest first
 * and recounts the badge, and markSeen returns that same refreshed list. Every failure is caught
 * and printed, and the method then returns false, null or 0.
 */
package com.pelrilia.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrilia.app.config.ConfigApplication;
import com.pelrilia.app.model.notification.NotificationModel;
import com.pelrilia.app.util.TextValidation;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationDBController {

    private final SQLiteDatabase database;
    private final String tableName = "notification";

    /**
     * Needs ConfigApplication.onCreate to have set CONTEXT; if it is still null, the helper has no
     * context to open the file with.
     */
    public NotificationDBController() {
        this.database = new NotificationDB(ConfigApplication.CONTEXT).getWritableDatabase();
    }

    /**
     * expire holds seconds, so it is compared with the current milliseconds divided by 1000; at
     * 5,000,000 ms the cutoff is 5000, and a row with expire 5000 is deleted. The context argument
     * is not used.
     */
    private void deleteExpired(Context context) {
        try {

            this.database.delete(tableName, "expire <= " + System.currentTimeMillis() / 1000, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty picture, message and activity values are left out, so those columns stay NULL; message
     * falls back to the short message when the full one is empty.
     */
    private ContentValues toContentValues(NotificationModel notificationModel) {
        try {
            ContentValues values = new ContentValues();
            values.put("messageId", notificationModel.getMessageId());
            // The enum ordinal is stored, so reordering the enum's constants changes the meaning
            // of rows already saved.
            values.put("dataType", notificationModel.getDataType().ordinal());
            values.put("title", notificationModel.getTitle());
            if (TextValidation.isNotEmpty(notificationModel.getBigPicture()))
                values.put("picture", notificationModel.getBigPicture());
            if (TextValidation.isNotEmpty(notificationModel.getMessage()))
                values.put("message", notificationModel.getMessage());
            else if (TextValidation.isNotEmpty(notificationModel.getShortMessage()))
                values.put("message", notificationModel.getShortMessage());
            // the class an Activity notification opens is kept in the spare text column A
            if (TextValidation.isNotEmpty(notificationModel.getActivity()))
                values.put("A", notificationModel.getActivity());
            values.put("mediaId", notificationModel.getMediaId());
            values.put("trailer", notificationModel.getTrailerPosition());
            values.put("link", notificationModel.getLink());
            values.put("expire", notificationModel.getExpire());
            // New rows start unseen, so each insert adds one to the badge count.
            values.put("seen", 0);
            // Milliseconds, which getNotifications uses for ordering.
            values.put("date", System.currentTimeMillis());

            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean saveNotification(NotificationModel notificationModel, Context context) {
        try {
            // Deduplicates on messageId: a second save of the same id returns false and writes
            // nothing.
            Cursor cursor = this.database.rawQuery("SELECT 1 FROM " + this.tableName + " WHERE messageId = ? LIMIT 1", new String[]{String.valueOf(notificationModel.getMessageId())});
            boolean found = cursor.moveToFirst();
            cursor.close();
            if (found)
                return false;

            // Pruning and the badge refresh come after the insert so the count includes the new
            // row; refreshBadge prunes again through getNotifications.
            this.database.insert(this.tableName, null, toContentValues(notificationModel));

            deleteExpired(context);
            refreshBadge(context);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes every row; returns false only when the delete throws.
     */
    public boolean clearNotifications(Context context) {
        try {
            this.database.delete(this.tableName, null, null);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rows are ordered by date ascending and read from the last row backward, so the list is
     * newest first; dates 100 and 200 give [row 200, row 100]. Returns null on any failure.
     */
    public List getNotifications(Context context) {
        try {
            deleteExpired(context);

            Cursor c = this.database.rawQuery("SELECT * FROM " + this.tableName + " ORDER BY date ASC", null);
            try {
                List<NotificationModel> itemList = new ArrayList<>();
                if (c.moveToLast()) {
                    do {
                        NotificationModel notificationModel = new NotificationModel();
                        // dataType holds the stored ordinal, so the setter receives its digits as
                        // text, such as "2".
                        notificationModel.setDataType(c.getString(c.getColumnIndex("dataType")));
                        notificationModel.setMessageId(c.getInt(c.getColumnIndex("messageId")));
                        notificationModel.setTitle(c.getString(c.getColumnIndex("title")));
                        notificationModel.setPicture(c.getString(c.getColumnIndex("picture")));
                        notificationModel.setMessage(c.getString(c.getColumnIndex("message")));
                        notificationModel.setMediaId(c.getString(c.getColumnIndex("mediaId")));
                        notificationModel.setTrailerPosition(c.getString(c.getColumnIndex("trailer")));
                        notificationModel.setLink(c.getString(c.getColumnIndex("link")));
                        // Long.valueOf throws NumberFormatException on a NULL expire, which makes
                        // the whole call return null.
                        notificationModel.setExpire(Long.valueOf(c.getString(c.getColumnIndex("expire"))));
                        notificationModel.setSeen(c.getInt(c.getColumnIndex("seen")));
                        notificationModel.setActivity(c.getString(c.getColumnIndex("A")));
                        itemList.add(notificationModel);

                    } while (c.moveToPrevious());
                }

                // The badge is recounted on every read, so it follows rows that were pruned or
                // marked seen.
                updateBadge(itemList, context);

                return itemList;
            } finally {
                if (c != null)
                    c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up one messageId and returns an empty model, not null, when nothing matches. If
     * several rows match, the backward loop overwrites the fields, so the first row in cursor
     * order wins. Column A is not read here.
     */
    public NotificationModel getNotification(int messageId, Context context) {
        try {
            Cursor c = this.database.rawQuery("SELECT * FROM " + this.tableName + " WHERE messageId = " + messageId, null);
            try {
                NotificationModel notificationModel = new NotificationModel();
                if (c.moveToLast()) {
                    do {
                        notificationModel.setDataType(c.getString(c.getColumnIndex("dataType")));
                        notificationModel.setMessageId(c.getInt(c.getColumnIndex("messageId")));
                        notificationModel.setTitle(c.getString(c.getColumnIndex("title")));
                        notificationModel.setPicture(c.getString(c.getColumnIndex("picture")));
                        notificationModel.setMessage(c.getString(c.getColumnIndex("message")));
                        notificationModel.setMediaId(c.getString(c.getColumnIndex("mediaId")));
                        notificationModel.setTrailerPosition(c.getString(c.getColumnIndex("trailer")));
                        notificationModel.setLink(c.getString(c.getColumnIndex("link")));
                        notificationModel.setExpire(Long.valueOf(c.getString(c.getColumnIndex("expire"))));
                        notificationModel.setSeen(c.getInt(c.getColumnIndex("seen")));

                    } while (c.moveToPrevious());
                }

                return notificationModel;
            } finally {
                if (c != null)
                    c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sets seen on every row with this messageId, then returns the refreshed list, which also
     * updates the badge.
     */
    public List markSeen(int messageId, Context context) {
        try {
            String sql = "UPDATE " + this.tableName + " SET seen = 1 WHERE messageId = " + messageId;
            this.database.execSQL(sql);

            return getNotifications(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reloads the list through getNotifications; if that returns null, the loop throws, the
     * exception is caught and 0 is returned with the badge left as it was.
     */
    public int refreshBadge(Context context) {
        try {
            List<NotificationModel> notificationModelList = getNotifications(context);
            int count = 0;
            for (NotificationModel notificationModel : notificationModelList)
                if (notificationModel.getSeen() == 0)
                    count++;

            // A count of zero removes the badge rather than showing 0.
            if (count == 0)
                ShortcutBadger.removeCount(context);
            else
                ShortcutBadger.applyCount(context, count);

            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Counts unseen entries in a list the caller already has; a non-NotificationModel element
     * throws ClassCastException, and the method then returns 0.
     */
    public int updateBadge(List notificationModelList, Context context) {
        try {
            int count = 0;
            for (Object object : notificationModelList) {
                NotificationModel notificationModel = (NotificationModel) object;
                if (notificationModel.getSeen() == 0)
                    count++;
            }

            if (count == 0)
                ShortcutBadger.removeCount(context);
            else
                ShortcutBadger.applyCount(context, count);

            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
