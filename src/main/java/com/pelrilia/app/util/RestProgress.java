package com.pelrilia.app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a centred progress bar over a screen while a request runs and hides it on its response
 * or failure.
 */
public class RestProgress {

    public enum Step {start, response, failure}

    private static final String TAG = "RestProgress";

    public static void showProgress(Step step, Activity activity) {
        // callers also report from background work (SetFullNameProfileActivity's task): the views change on the UI thread
        if (activity != null) activity.runOnUiThread(() -> setStep(step, activity.findViewById(android.R.id.content)));
    }

    /**
     * Same as showProgress; kept under this name for its callers.
     */
    public static void update(Step step, Activity activity) {
        showProgress(step, activity);
    }

    public static void setStep(Step step, Activity activity) {
        showProgress(step, activity);
    }

    public static void setStep(Step step, View view) {
        // A view already in a window gets the bar over the whole content, a detached one inside itself.
        ViewGroup parent = view.getRootView().findViewById(android.R.id.content);
        // The cast throws if a detached view is not a ViewGroup.
        if (parent == null) parent = (ViewGroup) view;
        // The tag finds the bar from an earlier start, so repeated starts reuse one bar instead of
        // stacking new ones.
        View progress = parent.findViewWithTag(TAG);
        if (step == Step.start) {
            if (progress == null) {
                progress = new ProgressBar(parent.getContext());
                progress.setTag(TAG);
                // Gravity.CENTER only centres the bar in a FrameLayout parent, such as the content
                // view.
                parent.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            progress.setVisibility(View.VISIBLE);
        } else if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
