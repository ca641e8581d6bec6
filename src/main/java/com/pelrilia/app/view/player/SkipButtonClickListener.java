/*
 * Skips the current ad when the skip button is tapped, first through the activity's ads loader,
 * then by finishing PlayerActivity's ad transition; errors are printed.
 */
package com.pelrilia.app.view.player;

import android.view.View;

/**
 * Click listener for skip button
 */
class SkipButtonClickListener implements View.OnClickListener {
    final SkipCountdownRunnable countdown;
    
    SkipButtonClickListener(SkipCountdownRunnable countdown) {
        this.countdown = countdown;
    }
    
    @Override
    public void onClick(View v) {
        try {
            // The activity is reached through the countdown that created this listener.
            PlayerActivity.getAdsLoader(countdown.activity).skipAd();
            PlayerActivity.finishAdTransition(countdown.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
