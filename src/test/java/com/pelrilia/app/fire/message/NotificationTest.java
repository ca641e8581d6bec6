/*
 * Drives the app's push messaging end to end against a local test server: each test builds data
 * messages, hands them to a freshly created FCMService, then checks what was posted to the
 * notification manager, stored by NotificationDBController and reported back to the server. The
 * server is started and the app pointed at it before every test, and its test endpoint exposes the
 * delivered and opened reports and uploaded tokens as JSON. Inbox, list and settings screens are
 * started through AppRun and driven by clicks, with the main looper idled so that posted work
 * finishes before each assertion.
 */
package com.pelrilia.app.fire.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.db.NotificationDBController;
import com.pelrilia.app.model.notification.NotificationModel;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.main.SplashSuperActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.notification.NotificationActivity;
import com.pelrilia.app.view.notification.NotificationPageActivity;
import com.pelrilia.app.view.setting.NotificationSettingActivity;
import com.pelrilia.app.view.start.StartBoyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Robolectric's application is the context for the notification manager, the database and the
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private Preferences preferences;

    /**
     * Runs before each test, so every test has a running server with the app's settings pointed at
     * it.
     */
    @Before
    public void pointAtServer() {
        server = LocalServer.start();
        server.applySettings(context);
        preferences = new Preferences(context);
    }

    /** A data message as the messaging host hands it over: command and types as ordinals, expiry in epoch seconds. */
    private static Map<String, String> message(int id, int dataType, String... more) {
        // The defaults make an ordinary, unexpired message for every user type at version 20; the
        // tests change one field at a time to reach each filter.
        Map<String, String> data = new HashMap<>();
        data.put("MessageId", String.valueOf(id));
        data.put("NotificationCommand", "0");
        data.put("DataType", String.valueOf(dataType));
        data.put("UserType", "0");
        // Titles are derived from the id, so shown() can find the notification for a given
        // message.
        data.put("Title", "پیام " + id);
        data.put("Message", "متن " + id);
        data.put("MediaId", "1");
        data.put("Version", "20");
        data.put("Dismiss", "true");
        // Expiry is one hour ahead, in seconds: for example, 1,700,000,000,000 ms becomes
        // 1,700,000,000 + 3600.
        data.put("Expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        // The extra arguments are key/value pairs that overwrite the defaults; an odd count reads
        // past the end of the array and throws.
        for (int i = 0; i < more.length; i += 2) data.put(more[i], more[i + 1]);
        return data;
    }

    private void push(Map<String, String> data) {
        // Each push uses a new service instance, so no state is carried over from an earlier
        // message.
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("host@fcm").setData(data).build());
        // Draining the main looper lets posted work, such as the notification post, finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean stored(int id) {
        // Each entry is cast to NotificationModel and matched on its message id; the list is read
        // again from the database on every call.
        for (Object o : new NotificationDBController().getNotifications(context)) if (((NotificationModel) o).getMessageId() == id) return true;
        return false;
    }

    /**
     * Searches every notification posted to the shadow manager by its title extra and returns null
     * when none matches.
     */
    private Notification shown(String title) {
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        return null;
    }

    /**
     * Reads the server's test endpoint and parses the body as a JSON object; an empty login is
     * sent when reported() asks.
     */
    private JsonObject reports(String login) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "test/fcm?login=" + login).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    private boolean reported(String kind, int id) {
        try {
            JsonObject r = reports("");
            // The word boundaries stop a longer id from matching: 5101 is not found inside 51010.
            return r.has(kind) && r.getAsJsonArray(kind).toString().matches(".*\\b" + id + "\\b.*");
        } catch (Exception e) {
            // Any failure, such as the server not answering yet, counts as not reported, so
            // idleUntil simply polls again.
            return false;
        }
    }

    /** Logs in through the app's token call and stores the session and days as the app does. */
    private void login(String user, String password) throws Exception {
        LocalServer.login(context, user, password);
        // Uses the auth client on the session that the login just stored and saves the remaining
        // days through writeText51.
        int days = new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class).getUserDetails().execute().body().getRemainingDays();
        preferences.writeText51(String.valueOf(days));
    }

    @Test
    public void aPushIsShownStoredReportedAndTheInboxOpensClearsAndReports() throws Exception {
        // DataType 0 with MediaId 1 is the message that later opens the movie page.
        push(message(5101, 0));
        Notification n = shown("پیام 5101");
        assertNotNull(n);
        assertTrue(stored(5101));
        assertTrue(new NotificationDBController().refreshBadge(context) > 0);
        assertTrue(AppRun.idleUntil(() -> reported("delivered", 5101), 10000));
        // A second message, with DataType 3 and a link, is pushed so the inbox holds two rows.
        push(message(5102, 3, "link", server.baseUrl() + "app_assets/about.html"));

        // tapping the notification opens the splash with it, and the splash opens the inbox (newest first)
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashSuperActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(5101, ((NotificationModel) tap.getSerializableExtra("notification")).getMessageId());
        Activity inbox = AppRun.start(new Intent(context, NotificationActivity.class));
        // The inbox lists newest first, so 5102 is at position 0 and 5101 is at position 1.
        tapRow(inbox, 1);
        assertTrue(AppRun.idleUntil(() -> reported("opened", 5101), 10000));
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));
        // Opening the row marks the stored message as seen.
        assertEquals(1, new NotificationDBController().getNotification(5101, context).getSeen());

        tapRow(inbox, 0);
        // Row 0 is 5102, whose link should be loaded by the page's WebView.
        Activity page = AppRun.start(shadowOf(inbox).getNextStartedActivity());
        assertTrue(page instanceof NotificationPageActivity);
        assertEquals(server.baseUrl() + "app_assets/about.html", shadowOf((WebView) page.findViewById(R.id.xb)).getLastLoadedUrl());

        // The menu item opens a confirmation dialog, and its button clears the stored
        // notifications.
        shadowOf(inbox).clickMenuItem(R.id.W4);
        ShadowDialog.getLatestDialog().findViewById(R.id.U).performClick();
        assertTrue(AppRun.idleUntil(() -> new NotificationDBController().getNotifications(context).isEmpty(), 10000));
    }

    @Test
    public void aListNotificationOpensThatList() {
        // DataType 8 opens a list, and MediaId 1 names which list.
        push(message(5401, 8, "MediaId", "1"));
        Activity inbox = AppRun.start(new Intent(context, NotificationActivity.class));
        tapRow(inbox, 0);
        Activity list = AppRun.start(shadowOf(inbox).getNextStartedActivity());
        RecyclerView items = list.findViewById(R.id.D4);
        assertTrue(AppRun.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 3, 10000));
        assertTrue(AppRun.visibleTexts(list).contains("فیلم‌های آخر هفته"));
        // Without a measure and layout the RecyclerView binds no rows, so the later rows' texts
        // would not be found.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 4000); // all three rows
        assertTrue(AppRun.visibleTexts(list).contains("2023")); // the series row's years
    }

    @Test
    public void twoPicturePushesInARowEachShowTheirOwnMessage() throws Exception {
        // The pause below puts the second message into a later wall-clock second, so it does not
        // replace the first one.
        assertTrue(preferences.isMultiNotificationEnabled()); // stacking: each second gets its own notification id
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        String pic = server.baseUrl() + "img/";
        service.onMessageReceived(new RemoteMessage.Builder("host@fcm").setData(message(5501, 2, "Picture", pic + "a.png", "BigPicture", pic + "b.png")).build());
        // With stacking on, a second message in the same second could reuse the first one's
        // notification id.
        Thread.sleep(1000);
        service.onMessageReceived(new RemoteMessage.Builder("host@fcm").setData(message(5502, 2, "Picture", pic + "c.png", "BigPicture", pic + "d.png")).build());
        // Picture downloads come from the server, so the wait covers the network as well as the
        // looper.
        assertTrue(AppRun.idleUntil(() -> shown("پیام 5501") != null && shown("پیام 5502") != null, 10000));
    }

    /**
     * Lays out the list so the row at this position is bound, clicks its target view, and advances
     * the clock by 200 ms for any delayed start.
     */
    private static void tapRow(Activity inbox, int position) {
        RecyclerView list = inbox.findViewById(R.id.D4);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.f4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theFiltersDropSwitchedOffExpiredAndOtherVersionMessagesAndStoreOnce() {
        // Turning off the checked checkbox disables messages of DataType 1.
        Activity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        CheckBox series = settings.findViewById(R.id.C9);
        assertTrue(series.isChecked());
        series.performClick();
        // switched off: not shown, yet kept in the inbox as the code's switches decide display only
        push(message(5201, 1));
        assertEquals(null, shown("پیام 5201"));
        assertTrue(stored(5201));
        // Turning the checkbox back on lets the next DataType 1 message be shown again.
        series.performClick();
        push(message(5202, 1));
        assertNotNull(shown("پیام 5202"));

        // Expired one minute ago: the message is neither stored nor shown.
        push(message(5203, 2, "Expire", String.valueOf(System.currentTimeMillis() / 1000 - 60)));
        assertFalse(stored(5203));
        // A version that differs from the default of 20 is dropped before it is stored or shown.
        push(message(5204, 2, "Version", "21"));
        assertFalse(stored(5204));
        assertEquals(null, shown("پیام 5204"));

        // The same id pushed twice must leave exactly one stored copy.
        push(message(5205, 2));
        push(message(5205, 2));
        long copies = new NotificationDBController().getNotifications(context).stream()
                .filter(o -> ((NotificationModel) o).getMessageId() == 5205).count();
        assertEquals(1, copies);
    }

    @Test
    public void commandsUpdateTheSubscriptionLogOutClearAndStoreAddresses() throws Exception {
        // Logging in first makes the user a subscriber, which the UserType filter below depends
        // on.
        login("sara", "sara-pass-1");
        // a message for non-subscribers is not kept for a subscribed user
        push(message(5301, 2, "UserType", "2"));
        assertFalse(stored(5301));

        // The static flag is cleared first, so the wait below proves that command 3 set it.
        Config.UPDATE_SUBSCRIBE_FLAG = false;
        push(message(5302, 0, "NotificationCommand", "3"));
        assertTrue(AppRun.idleUntil(() -> Config.UPDATE_SUBSCRIBE_FLAG, 10000));
        // With the flag set, the home activity finishes as soon as it is built.
        Activity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        assertTrue(home.isFinishing());

        push(message(5303, 2));
        assertNotNull(shown("پیام 5303"));
        // Command 2 removes the notifications already shown.
        push(message(5304, 0, "NotificationCommand", "2"));
        assertEquals(null, shown("پیام 5303"));

        // Command 5 stores the link as the base address, along with the config address and the
        // bypass flag.
        push(message(5305, 0, "NotificationCommand", "5", "link", server.baseUrl(),
                "CfgUrl", server.baseUrl() + "page/cfg.html", "BypassCheckInternet", "true"));
        // Waits for the address to be stored; the assertions after it report any timeout.
        AppRun.idleUntil(() -> server.baseUrl().equals(preferences.readText07()), 5000);
        assertEquals(server.baseUrl(), preferences.readText07());
        assertEquals(server.baseUrl() + "page/cfg.html", preferences.getCfgUrl());
        assertTrue(preferences.isBypassCheckInternet());

        // Command 4 ends the session.
        push(message(5306, 0, "NotificationCommand", "4"));
        assertFalse(preferences.hasValidSession());
    }

    @Test
    public void aNewTokenIsStoredAndSentForALoggedInUser() throws Exception {
        login("reza", "reza-pass-2");
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        try {
            // The token upload starts before the exception described below can be thrown, so it is
            // caught and the test goes on to check the upload.
            service.onNewToken("device-token-reza");
        } catch (IllegalStateException noFirebaseApp) {
            // the topic call after the upload needs the host's Firebase app
        }
        // the upload waits 10 s on the main looper, posted from a background task: advance the clock as it goes
        assertTrue(AppRun.idleUntil(() -> {
            // Each poll advances the main looper by one simulated second, so the 10 s delay is
            // passed after about ten polls, well inside the 20 s real-time limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The report is read for "reza", and any failure counts as not yet uploaded.
            try { return "device-token-reza".equals(reports("reza").get("token").getAsString()); } catch (Exception e) { return false; }
        }, 20000));
    }
}
