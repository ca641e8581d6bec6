/*
 * Updates the ad progress bar and remaining-seconds label from wall-clock time since the ad
 * started, and reposts itself through PlayerActivity's ad progress handler every 100 ms until the
 * duration passes or the ad stops playing. Values are computed on the calling thread; the views
 * change on the UI thread.
 */
package com.pelrilia.app.view.player;

import android.util.Log;

import com.pelrilia.app.model.ads.Ads;

/**
 * Runnable to track ad playback progress
 */
class AdProgressRunnable implements Runnable {
    final PlayerActivity activity;
    final Ads ads;
    final double durationSeconds;
    
    AdProgressRunnable(PlayerActivity activity, Ads ads, double durationSeconds) {
        this.activity = activity;
        this.ads = ads;
        this.durationSeconds = durationSeconds;
    }
    
    @Override
    public void run() {
        try {
            if (!PlayerActivity.isAdPlaying(activity) || ads == null) return;
            
            // Elapsed time since the ad started
            double currentPositionSec = (System.currentTimeMillis() - PlayerActivity.getAdStartTime(activity)) / 1000.0;
            // Worked: 15 s duration with 6 s elapsed gives 40; past the end it is capped at 100.
            final int progress = Math.min((int) ((currentPositionSec / durationSeconds) * 100), 100);
            
            // Truncates toward zero: 15 s duration with 6.4 s elapsed shows 8; floored at 0 after
            // the end.
            final int secondsLeft = Math.max(0, (int)(durationSeconds - currentPositionSec));
            
            activity.runOnUiThread(() -> {
                if (PlayerActivity.getAdProgressBar(activity) != null) {
                    PlayerActivity.getAdProgressBar(activity).setProgress(progress);
                }
                if (PlayerActivity.getAdCountdownView(activity) != null) {
                    PlayerActivity.getAdCountdownView(activity).setText(secondsLeft + " ثانیه");
                }
            });
            
            // Rescheduling stops once elapsed time reaches the duration, so the final update shows
            // 100 and 0.
            if (currentPositionSec < durationSeconds && PlayerActivity.isAdPlaying(activity)) {
                PlayerActivity.getAdProgressHandler(activity).postDelayed(this, 100);
            }
        } catch (Exception e) {
            Log.e("AdProgress", "Error tracking ad progress", e);
        }
    }
}
