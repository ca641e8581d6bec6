package com.pelrilia.app.util;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a message as a long snackbar at the bottom of an activity's content.
 */
public class SnackbarUtil {

    public static void showMessage(Activity activity, String message) {
        // Six lines let a long message show in full instead of being cut short. The activity must
        // not be null and must have its content view set.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setTextMaxLines(6).show();
    }

    public static void show(Activity activity, String message) {
        showMessage(activity, message);
    }

    public static void showCustomSnackbar(Activity activity, String message) {
        showMessage(activity, message);
    }
}
