package com.pelrilia.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelrilia.app.support.AppRun;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.view.start.StartBoyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the local server, points the app at it, launches the manifest's launcher
 * activity and follows it through the splash (and the intro of a first run) to the home screen, printing what each
 * screen shows, then writes target/screenshot.png of the last one. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        LocalServer.start().applySettings(RuntimeEnvironment.getApplication());
        Activity screen = AppRun.launch();
        Activity last = screen;
        while (screen != null) {
            last = screen;
            // The condition is never true, so this just runs the app for the whole span: 8 s on
            // the home screen, 1.5 s on other screens.
            AppRun.idleUntil(() -> false, screen instanceof StartBoyActivity ? 8000 : 1500);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppRun.visibleTexts(screen));
            // The home screen ends the walk.
            if (screen instanceof StartBoyActivity) break;
            Activity current = screen;
            // next waits up to 30 s for the screen to start another activity. Null means the
            // screen is waiting on its user.
            screen = AppRun.next(30000);
            // the intro waits for its user: press its last button (next, then done) until it moves on
            for (int i = 0; screen == null && i < 10; i++) {
                Button next = lastButton(current.getWindow().getDecorView());
                if (next == null) break;
                System.out.println("   press: " + next.getText());
                next.performClick();
                screen = AppRun.next(2000);
            }
        }
        // The path is relative to the working directory the runner was started in.
        File shot = new File("target/screenshot.png");
        AppRun.screenshot(last, shot);
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    /**
     * Depth first, later views win, so this returns the last shown button in layout order.
     */
    private static Button lastButton(View view) {
        Button last = view instanceof Button && view.isShown() ? (Button) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = lastButton(((ViewGroup) view).getChildAt(i));
                if (found != null) last = found;
            }
        }
        return last;
    }
}
