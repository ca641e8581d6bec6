/*
 * Re-runs itself about every 100 ms while an ad plays and updates the activity's progress bar and
 * remaining-seconds label. It computes elapsed time from the ad start time the activity reports,
 * posts the view changes to the UI thread, and posts itself again on the activity's ad progress
 * handler until the duration has passed.
 */
package com.pelrilia.app.view.player;

import android.util.Log;

/**
 * Ad progress tracking runnable
 */
 class OldAdProgressRunnable implements Runnable {
    private final PlayerActivityOLD2 activity;
    /**
     * Total ad length, which is the base for both the percentage and the countdown.
     */
    private final double durationSeconds;

     OldAdProgressRunnable(PlayerActivityOLD2 activity, double durationSeconds) {
        this.activity = activity;
        this.durationSeconds = durationSeconds;
    }

     @Override
    public void run() {
        try {
            // Stops the cycle without reposting once no ad is playing or there is no current ad.
            if (!PlayerActivityOLD2.isAdPlaying(activity) || PlayerActivityOLD2.getCurrentAd(activity) == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - PlayerActivityOLD2.getAdStartTime(activity);
            double elapsedSeconds = elapsedTime / 1000.0;
            // For example, a 15 s ad at 4500 ms elapsed gives (4.5 / 15) * 100 = 30 percent, with
            // (int) 10.5 = 10 seconds remaining. Past the end, the progress is clamped to 100
            // below and the remaining seconds to 0 here.
            final int progress = (int) ((elapsedSeconds / durationSeconds) * 100);
            final int remainingSeconds = (int) Math.max(0, durationSeconds - elapsedSeconds);
            activity.runOnUiThread(() -> {
                if (PlayerActivityOLD2.getProgressBar(activity) != null) {
                    PlayerActivityOLD2.getProgressBar(activity).setProgress(Math.min(progress, 100));
                }
                if (PlayerActivityOLD2.getTitleView(activity) != null) {
                    PlayerActivityOLD2.getTitleView(activity).setText(remainingSeconds + " ثانیه");
                }
            });
            // Reposts only while time remains, so the last run shows the final state and ends the
            // loop.
            if (elapsedSeconds < durationSeconds && PlayerActivityOLD2.isAdPlaying(activity)) {
                PlayerActivityOLD2.getAdProgressHandler(activity).postDelayed(this, 100);
            }
        } catch (Exception e) {
            Log.e("AdProgress", "Error tracking ad progress", e);
        }
    }
}
