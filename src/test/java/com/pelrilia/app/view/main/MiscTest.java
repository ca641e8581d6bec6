/*
 * Exercises the home screen's drawer and options menu, the help, about and change-log web pages,
 * the online play settings screen, and the cache clean-up when the app goes to the background, all
 * under Robolectric. Before each test a fresh LocalServer is started and its settings are applied
 * to the application context. The tests then check what the server received, or what it serves, by
 * reading it over plain HTTP with get. drawer selects a NavigationView item on a StartBoyActivity
 * and returns the intent it started. AppRun.start turns that intent into the next activity under
 * test.
 */
package com.pelrilia.app.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.pelrilia.app.R;
import com.pelrilia.app.model.help.HelpModel;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.start.StartBoyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /**
     * The shared application context: each Preferences built on it reads the same stored settings
     * the app's own screens write.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void pointAtServer() {
        // A new server for every test, so the submissions the first test reads back come only from
        // that test.
        server = LocalServer.start();
        server.applySettings(context);
    }

    /**
     * Reads the whole response body as UTF-8 text. An I/O or HTTP failure throws and fails the
     * calling test.
     */
    private String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Picks a drawer item of home and returns what it starts. */
    private Intent drawer(Activity home, int item) {
        // Looks up the menu item on the NavigationView of home and hands it straight to the
        // activity's selection callback, as a tap in the drawer would.
        MenuItem menuItem = ((NavigationView) home.findViewById(R.id.h6)).getMenu().findItem(item);
        ((StartBoyActivity) home).onNavigationItemSelected(menuItem);
        // The start is posted with a delay, so the main looper is advanced 300 ms. Without that,
        // getNextStartedActivity would still return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // getNextStartedActivity consumes the intent, so each call of drawer sees only the start
        // caused by its own selection.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void feedbackAndARequestFromTheDrawerReachTheServerAndEmptyTextIsRefused() throws Exception {
        // setup drives the activity through create, start and resume, so its drawer exists before
        // items are selected.
        Activity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        Activity feedback = AppRun.start(drawer(home, R.id.Z5));
        assertTrue(feedback instanceof FeedbackActivity);
        ((RatingBar) feedback.findViewById(R.id.q2)).setRating(4);
        // Sending with a rating but an empty text must only put an error on the text field. The
        // server must record nothing from this press.
        feedback.findViewById(R.id.r2).performClick();
        assertNotNull(((EditText) feedback.findViewById(R.id.p2)).getError());
        ((EditText) feedback.findViewById(R.id.p2)).setText("پخش سریال‌ها عالی است");
        feedback.findViewById(R.id.r2).performClick();
        // Sending is asynchronous, so this polls for up to 10 s until a dialog is both created and
        // showing.
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("دمت گرم!", ((TextView) thanks.findViewById(R.id.Ca)).getText().toString());

        // A snapshot of the toast count, so the next assertion can prove that opening the request
        // screen alone shows no toast.
        int toasts = ShadowToast.shownToastCount();
        Activity request = AppRun.start(drawer(home, R.id.c6));
        assertTrue(request instanceof RequestActivity);
        assertEquals(toasts, ShadowToast.shownToastCount()); // nothing is checked or sent before the user presses send
        request.findViewById(R.id.x9).performClick();
        // Sending with an empty title is refused with a toast, not a field error as on the
        // feedback screen.
        assertEquals("لطفا نام فیلم/سریال را تایپ کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) request.findViewById(R.id.O8)).setText("Inception 2010");
        request.findViewById(R.id.x9).performClick();
        // A successful request finishes the activity, so isFinishing is the signal that the send
        // completed.
        assertTrue(AppRun.idleUntil(request::isFinishing, 10000));

        // The server's record of everything sent. The feedback text, its rating as the JSON field
        // Rate with value 4 (from setRating(4)), and the request title must all be in it.
        String sent = get(server.baseUrl() + "test/sent");
        assertTrue(sent.contains("پخش سریال‌ها عالی است") && sent.contains("\"Rate\":4"));
        assertTrue(sent.contains("Inception 2010"));
    }

    @Test
    public void helpAboutChangeLogAndTheDrawerLinksOpenTheServersPages() throws Exception {
        // A full launch through the splash, so the app fetches and stores the server's config
        // before home is built.
        AppRun.launch();
        assertNotNull(AppRun.next(30000)); // the config: web site and support link
        // readText26 holds the web site taken from the config; the next line requires it to be the
        // server's base URL.
        String site = new Preferences(context).readText26();
        assertEquals(server.baseUrl(), site);
        Activity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();

        shadowOf(home).clickMenuItem(R.id.T2);
        Activity help = AppRun.start(shadowOf(home).getNextStartedActivity());
        // The help page is the site plus page/help. The movie help below is chosen by the type
        // extra and loads page/MovieHelp instead.
        assertEquals(site + "page/help", shadowOf((WebView) help.findViewById(R.id.O)).getLastLoadedUrl());
        Activity movieHelp = AppRun.start(new Intent(context, HelpActivity.class).putExtra("type", HelpModel.Movie));
        String url = shadowOf((WebView) movieHelp.findViewById(R.id.O)).getLastLoadedUrl();
        assertEquals(site + "page/MovieHelp", url);
        assertTrue(get(url).contains("راهنمای صفحه فیلم"));

        // About and change log use a different WebView id from help. Each must load a non-empty
        // asset served under app_assets on the same site.
        for (Class<? extends Activity> type : new Class[]{AboutActivity.class, ChangeLogActivity.class}) {
            Activity page = Robolectric.buildActivity(type).setup().get();
            url = shadowOf((WebView) page.findViewById(R.id.xb)).getLastLoadedUrl();
            assertTrue(url.startsWith(site + "app_assets/"));
            assertTrue(get(url).length() > 0);
        }

        // links leave the app as intents: the support channel and the web site
        assertEquals(new Preferences(context).getSupportUrl(), drawer(home, R.id.g6).getDataString());
        assertEquals(site, drawer(home, R.id.i6).getDataString());

        // a logged-in user's support link carries the id home stores, characters 3/17 and 10/25 swapped
        LocalServer.login(context, "sara", "sara-pass-1");
        // A new home built after login, so it fetches and stores the user's id; readText21 stays
        // notSet until that answer arrives.
        Activity userHome = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> !"notSet".equals(new Preferences(context).readText21()), 10000));
        assertEquals(new Preferences(context).getSupportUrl() + "?chat_id=5c0a8e2a91a34b017d6e4f1b9f3c7d5e", drawer(userHome, R.id.g6).getDataString());
    }

    @Test
    public void playSettingsAreStoredAndShownWhenTheScreenOpensAgain() {
        // Each click saves at once and toasts. A second instance of the screen must show both
        // switches on from storage, and the untouched dual-subtitle switch off.
        Activity settings = Robolectric.buildActivity(com.pelrilia.app.view.setting.OnlinePlaySettingActivity.class).setup().get();
        settings.findViewById(R.id.highQuality).performClick();
        settings.findViewById(R.id.cleanSubtitle).performClick();
        assertEquals("تغییرات انجام و با موفقیت ذخیره شد.", ShadowToast.getTextOfLatestToast());
        Activity again = Robolectric.buildActivity(com.pelrilia.app.view.setting.OnlinePlaySettingActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.highQuality)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cleanSubtitle)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.dualSubtitle)).isChecked());
    }

    @Test
    public void leavingTheAppClearsItsCacheButKeepsTheImageCaches() throws Exception {
        java.io.File shared = new java.io.File(context.getCacheDir(), "images/shared_image.jpg");
        java.io.File glide = new java.io.File(context.getCacheDir(), "image_manager_disk_cache/1.0");
        // mkdirs returns false when the folder already exists, so this assertion relies on a cache
        // folder with neither subfolder at the start of the test.
        assertTrue(shared.getParentFile().mkdirs() && shared.createNewFile() && glide.getParentFile().mkdirs() && glide.createNewFile());
        // The only activity of this test. Pausing and stopping it leaves no started activity,
        // which is what triggers the clean-up.
        org.robolectric.android.controller.ActivityController<?> only = Robolectric.buildActivity(com.pelrilia.app.view.setting.OnlinePlaySettingActivity.class).setup();
        assertTrue(shared.exists());
        only.pause().stop(); // no started activity left: the app is in the background
        // The shared-image file is deleted with the rest of the cache, while the file under the
        // Glide disk cache folder must survive.
        assertFalse(shared.exists());
        assertTrue(glide.exists());
    }
}
