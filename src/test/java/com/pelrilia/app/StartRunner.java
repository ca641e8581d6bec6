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
            AppRun.idleUntil(() -> false, screen instanceof StartBoyActivity ? 8000 : 1500);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppRun.visibleTexts(screen));
            if (screen instanceof StartBoyActivity) break;
            Button skip = findButton(screen.getWindow().getDecorView(), "Skip");
            if (skip != null) skip.performClick();
            screen = AppRun.next(30000);
        }
        File shot = new File("target/screenshot.png");
        AppRun.screenshot(last, shot);
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
