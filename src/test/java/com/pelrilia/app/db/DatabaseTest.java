/*
 * Checks the notification and resume stores with Robolectric's application context. Notifications
 * are deduplicated by message id and filtered by expiry, and the badge counts the unseen ones.
 * Resume positions are kept only above a threshold, overwritten for the same key, and removed by a
 * negative position.
 */
package com.pelrilia.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelrilia.app.model.notification.NotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * expire is in epoch seconds, which is why both tests divide currentTimeMillis by 1000.
     */
    private NotificationModel notification(int id, long expire) {
        NotificationModel model = new NotificationModel();
        model.setMessageId(id);
        model.setDataType("0");
        model.setTitle("title " + id);
        model.setMessage("message " + id);
        model.setActivity("com.pelrilia.app.view.main.HelpActivity");
        model.setExpire(expire);
        return model;
    }

    @Test
    public void notificationsAreStoredOnceFoundAndMarkedSeen() {
        NotificationDBController db = new NotificationDBController();
        long later = System.currentTimeMillis() / 1000 + 3600;
        assertTrue(db.saveNotification(notification(7, later), context));
        // Saving the same message id a second time returns false.
        assertFalse(db.saveNotification(notification(7, later), context));
        assertTrue(db.saveNotification(notification(8, later), context));
        // This one expired a second ago. Its save still reports true, but getNotifications leaves
        // it out, so the list holds only 7 and 8.
        assertTrue(db.saveNotification(notification(9, System.currentTimeMillis() / 1000 - 1), context));

        List<NotificationModel> list = db.getNotifications(context);
        assertEquals(2, list.size());
        assertEquals("com.pelrilia.app.view.main.HelpActivity", list.get(0).getActivity());
        assertEquals("title 7", db.getNotification(7, context).getTitle());
        assertEquals(2, db.refreshBadge(context));

        List<NotificationModel> afterSeen = db.markSeen(7, context);
        assertEquals(1, afterSeen.stream().filter(n -> n.getSeen() == 0).count());
        assertEquals(1, db.refreshBadge(context));
    }

    @Test
    public void resumePositionsAboveTenSecondsAreKeptAndUpdated() {
        ResumeDBController db = new ResumeDBController();
        // 5000 is not kept, while 60000 and then 90000 are, each later value replacing the earlier
        // one for the same pair. Nothing was saved with third argument 1, so that lookup returns
        // 0.
        db.saveResume(3, 5000, 0);
        assertFalse(db.hasResume(3, 0));
        db.saveResume(3, 60000, 0);
        assertEquals(60000, db.getResumePosition(3, 0));
        db.saveResume(3, 90000, 0);
        assertEquals(90000, db.getResumePosition(3, 0));
        assertEquals(0, db.getResumePosition(3, 1));
        db.saveResume(3, -1, 0);
        assertFalse(db.hasResume(3, 0));
    }
}
