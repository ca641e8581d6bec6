package com.pelrilia.app.view.player;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;

/**
 * Skip button countdown with animations
 */
class SkipCountdownRunnable implements Runnable {
    /**
     * Counts down once a second, then shows the skip button with the given message.
     */
    final PlayerActivity activity;
    /**
     * Decremented from the timer thread; the UI lambda uses a copy taken before posting.
     */
    int remaining;
    final int initialCount;
    final String message;
    
    SkipCountdownRunnable(PlayerActivity activity, int count, String message) {
        this.activity = activity;
        this.initialCount = count;
        this.message = message;
        this.remaining = count;
    }
    
    @Override
    public void run() {
        try {
            // Stops the chain when the ad has ended, the button is gone, or the ad cannot be
            // skipped; nothing is rescheduled.
            if (!PlayerActivity.isAdPlaying(activity) || PlayerActivity.getSkipAdButton(activity) == null || !PlayerActivity.isAdSkippable(activity)) {
                return;
            }
            // The branch runs on the UI thread, and remaining is decremented below right after
            // posting, so its value is copied first. With count 3 the button stays hidden about
            // three ticks and appears on the fourth call.
            final int current = remaining;
            activity.runOnUiThread(() -> {
                if (current > 0) {
                    // Hide button while counting down
                    PlayerActivity.getSkipAdButton(activity).setText("");
                    PlayerActivity.getSkipAdButton(activity).setClickable(false);
                    PlayerActivity.getSkipAdButton(activity).setVisibility(View.GONE);
                } else {
                    // Enable skip button with pulse animation
                    int sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics());
                    PlayerActivity.getSkipAdButton(activity).setText(message);
                    
                    PlayerActivity.getSkipAdButton(activity).setPadding(sidePadding, PlayerActivity.getSkipAdButton(activity).getPaddingTop(), sidePadding, PlayerActivity.getSkipAdButton(activity).getPaddingBottom());
                    PlayerActivity.getSkipAdButton(activity).setClickable(true);
                    PlayerActivity.getSkipAdButton(activity).setVisibility(View.VISIBLE);
                    PlayerActivity.getSkipAdButton(activity).setOnClickListener(new SkipButtonClickListener(this));
                    
                    // Pulse animation
                    PlayerActivity.getSkipAdButton(activity).animate()
                            .scaleX(1.1f).scaleY(1.1f)
                            .setDuration(200)
                            .withEndAction(() -> PlayerActivity.getSkipAdButton(activity).animate()
                                    .scaleX(1.0f).scaleY(1.0f)
                                    .setDuration(200)
                                    .start())
                            .start();
                }
            });
            
            // At zero no further post is made, so the button state set above is final.
            if (remaining > 0) {
                remaining--;
                PlayerActivity.getSkipCountdownHandler(activity).postDelayed(this, 1000);
            }
        } catch (Exception e) {
            Log.e("SkipCountdown", "Error in skip countdown", e);
        }
    }
}
