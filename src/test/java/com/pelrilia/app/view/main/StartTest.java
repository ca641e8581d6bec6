/*
 * Covers the cold-start path. The splash fetches the config from LocalServer and stores its URLs;
 * a first run shows Intro, and pressing through it reaches StartBoyActivity. A second launch skips
 * the intro and goes straight home, and a view intent with a debug path turns on debug mode.
 * Preferences are wiped before each test so the first-run path is taken every time. pressLast uses
 * collect to walk the view tree depth-first and clicks the last visible Button, which advances the
 * intro.
 */
package com.pelrilia.app.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.pelrilia.app.intro.Intro;
import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.start.StartBoyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void pointAtServer() {
        new Preferences(context).clearPreferences(); // the app's settings file outlives a test in this JVM
        // Started after the wipe, so the settings it applies are not cleared again.
        server = LocalServer.start();
        server.applySettings(context);
    }

    @Test
    public void firstStartLoadsTheConfigShowsTheIntroThenHome() {
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof SplashSuperActivity);
        Activity intro = AppRun.next(30000);
        assertTrue(intro instanceof Intro);
        Preferences preferences = new Preferences(context);
        // Both stored values come from the config. readText32 equals the base URL, and readText44
        // lies under it.
        assertEquals(server.baseUrl(), preferences.readText32());
        assertTrue(preferences.readText44().startsWith(server.baseUrl()));

        Activity home = null;
        // Up to 10 presses, each followed by a wait of up to 1 s for another activity. The loop
        // stops at the first one; if none comes, home stays null and the next assertion fails.
        for (int i = 0; home == null && i < 10; i++) {
            pressLast(intro);
            home = AppRun.next(1000);
        }
        assertTrue(home instanceof StartBoyActivity);

        // the next start goes straight to home
        AppRun.launch();
        assertTrue(AppRun.next(30000) instanceof StartBoyActivity);
        // The condition is always false, so this simply runs the main looper for the full 3 s.
        AppRun.idleUntil(() -> false, 3000); // home's answers arrive here, not in the next test's setup, where they fail
    }

    @Test
    public void debugLinkTurnsOnTheDebugLog() {
        // A view intent aimed directly at the splash class, carrying the debug path that the
        // splash reads.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://moviehub.example/cfg/debug"))
                .setClass(context, SplashSuperActivity.class);
        AppRun.start(link);
        assertTrue(new Preferences(context).isDebugMode());
        AppRun.next(30000); // the splash finishes here, not in the next test
    }

    /**
     * Buttons are gathered in depth-first order, so the last is the deepest, right-most visible
     * one. With no visible button, get(-1) throws and the test fails.
     */
    private static void pressLast(Activity activity) {
        java.util.List<Button> buttons = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick();
    }

    private static void collect(android.view.View view, java.util.List<Button> out) {
        // isShown is true only if the view and all its ancestors are visible and attached, so
        // hidden intro pages' buttons are skipped.
        if (view instanceof Button && view.isShown()) out.add((Button) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }
}
