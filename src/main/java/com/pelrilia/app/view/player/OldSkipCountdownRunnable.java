/*
 * Counts down once per second on the activity's skip handler before the skip-ad button becomes
 * usable. Each run posts a button update to the UI thread: while the count is positive the button
 * shows the seconds left and is not clickable. At zero it shows the skip text, becomes clickable
 * and plays a short pulse. The count lives in this instance, so each countdown needs a new
 * runnable.
 */
package com.pelrilia.app.view.player;

import android.util.Log;

/**
 * Skip ad countdown runnable
 */
 class OldSkipCountdownRunnable implements Runnable {
    private final PlayerActivityOLD2 activity;
    private final int initialCount;
    /**
     * Mutable counter that run decrements; it is the only state that changes between runs.
     */
    private int countdown;

     OldSkipCountdownRunnable(PlayerActivityOLD2 activity, int initialCount) {
        this.activity = activity;
        this.initialCount = initialCount;
        this.countdown = initialCount;
    }

     @Override
    public void run() {
        try {
            // Ends the countdown without reposting if the ad stopped, the button is missing, or
            // the ad is not skippable.
            if (!PlayerActivityOLD2.isAdPlaying(activity) || PlayerActivityOLD2.getSkipAdButton(activity) == null || !PlayerActivityOLD2.isSkippable(activity)) {
                return;
            }
            activity.runOnUiThread(() -> {
                // At zero the button grows to 1.1 times its size over 200 ms, then shrinks back to
                // 1.0 over another 200 ms.
                if (countdown > 0) {
                    PlayerActivityOLD2.getSkipAdButton(activity).setText(countdown + " ثانیه");
                    PlayerActivityOLD2.getSkipAdButton(activity).setClickable(false);
                } else {
                    PlayerActivityOLD2.getSkipAdButton(activity).setText("رد کردن تبلیغ");
                    PlayerActivityOLD2.getSkipAdButton(activity).setClickable(true);

                    // Add pulse animation when skip becomes available
                    PlayerActivityOLD2.getSkipAdButton(activity).animate()
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(200)
                            .withEndAction(() ->
                                    PlayerActivityOLD2.getSkipAdButton(activity).animate()
                                            .scaleX(1.0f)
                                            .scaleY(1.0f)
                                            .setDuration(200)
                                            .start()
                            )
                            .start();
                }
            });
            // With an initial count of 5 the button shows 5, 4, 3, 2 and 1 on successive runs,
            // then the enabled state on the sixth run, about 5 seconds in. A starting count of 0
            // or less enables the button on the first run.
            if (countdown > 0) {
                countdown--;
                PlayerActivityOLD2.getSkipHandler(activity).postDelayed(this, 1000);
            }
        } catch (Exception e) {
            Log.e("SkipCountdown", "Error in skip countdown", e);
        }
    }
}
