/*
 * Sets whether the status bar icons are drawn dark through WindowInsetsControllerCompat. All four
 * public methods do the same thing and differ only in name.
 */
package com.pelrilia.app.util;

import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Switches the status bar icons between dark (light bar) and light (dark bar).
 */
public class StatusBarUtil {

    public static void setLightStatusBar(Window window, boolean light) {
        // light true asks for dark icons, which suit a light bar; false gives light icons.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    public static void setStatusBarStyle(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setupStatusBar(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void applyStatusBar(Window window, boolean light) {
        setLightStatusBar(window, light);
    }
}
