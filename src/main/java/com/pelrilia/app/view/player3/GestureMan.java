/*
 * Turns scroll gestures on the player into seek, brightness or volume changes. While touchActive
 * is false, the next scroll picks the gesture and sets it true: a mostly horizontal move beyond
 * seekThreshold selects seek, a mostly vertical move beyond verticalThreshold selects volume on
 * the left half and brightness on the right half, and otherwise the previous gesture stays. Seek
 * and brightness go as messages to Player3Activity's static handlers, while volume is applied
 * directly to the seek bar and music stream. Thresholds are read from Player3Activity's static
 * screen size at construction, so that size must be set first.
 */
package com.pelrilia.app.view.player3;

import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrilia.app.model.player.PlayerGesture;

class GestureMan extends GestureDetector.SimpleOnGestureListener {
    private final AudioManager audioManager;
    private final RelativeLayout overlayLayout;
    private final SeekBar volumeSeekBar;
    private final TextView overlayText;
    long startTime = 0;
    /**
     * Scroll events since the last onDown, used to throttle how often a value changes.
     */
    int scrollCounter = 0;
    int halfWidth = 0;
    int seekThreshold = 0;
    int verticalThreshold = 0;
    private PlayerGesture currentGesture;
    /**
     * Cumulative seek in steps of 5, reset on each onDown.
     */
    private int seekOffset;


    public GestureMan(AudioManager audioManager, SeekBar volumeSeekBar, RelativeLayout overlayLayout, TextView overlayText) {
        this.audioManager = audioManager;
        this.volumeSeekBar = volumeSeekBar;
        this.overlayLayout = overlayLayout;
        this.overlayText = overlayText;

        // Worked: a 1080 by 1920 screen gives halfWidth 540, seekThreshold 10 and
        // verticalThreshold 19 pixels.
        halfWidth = Player3Activity.screenWidth / 2;
        seekThreshold = Player3Activity.screenWidth / 100;
        verticalThreshold = Player3Activity.screenHeight / 100;
        // Volume is the fallback when the first scroll meets no threshold.
        currentGesture = PlayerGesture.Volume;
        seekOffset = 0;
        Log.d("emi", "Inite Gesture");
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("emi", "onDown: ");
        // Each new touch restarts the throttle count and the cumulative seek.
        scrollCounter = 0;
        seekOffset = 0;
        // GestureDetector delivers the following scroll events only when onDown returns true.
        return true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        try {
            // The gesture is chosen once per touchActive cycle; later scrolls keep it even if
            // their direction changes.
            if (!Player3Activity.touchActive) {
                Player3Activity.touchActive = true;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (Math.abs(distanceX) > seekThreshold)
                        currentGesture = PlayerGesture.Seek;
                } else {
                    if (Math.abs(distanceY) > verticalThreshold) {
                        Log.d("emi", "Y");
                        // halfWidth is 0 when screenWidth was 0 or 1, and then the previous
                        // gesture is kept.
                        if (halfWidth > 0)
                            if (e1.getX() < halfWidth) {
                                Log.d("emi", "Half One");
                                currentGesture = PlayerGesture.Volume;
                            } else {
                                Log.d("emi", "Half Two");
                                currentGesture = PlayerGesture.Brightness;
                            }
                    }
                }


            }

            Log.d("emi", "counter : " + scrollCounter);

            // Only every fifth scroll event changes the value
            if (scrollCounter % 5 == 3) {
                // Counter values 3, 8, 13 and so on pass, so the 4th, 9th and 14th events since
                // onDown act.
                Log.d("emi", "Gesture Accepted");

                switch (currentGesture) {
                    case Seek:
                        if (distanceX < 0) {
                            Log.d("emi", "Seeking Forward");
                            // distanceX is the previous X minus the current X, so a negative value
                            // means the finger moved right; three forward steps send 5, 10, 15.
                            seekOffset += 5;

                        } else {
                            Log.d("emi", "Seeking Backward");
                            seekOffset -= 5;
                        }
                        // The message's what field carries the total offset since onDown, not the
                        // single step.
                        Player3Activity.seekHandler.sendMessage(Player3Activity.seekHandler.obtainMessage(seekOffset));
                        break;
                    case Brightness:
                        if (distanceY < 0) {
                            Log.d("emi", "Brightness Down");
                            // A negative distanceY means the finger moved down and sends what 0;
                            // moving up sends 1.
                            Player3Activity.brightnessHandler.sendMessage(Player3Activity.brightnessHandler.obtainMessage(0));

                        } else {
                            Log.d("emi", "Brightness Up");
                            Player3Activity.brightnessHandler.sendMessage(Player3Activity.brightnessHandler.obtainMessage(1));
                        }
                        break;
                    case Volume:
                        // Volume steps by 1 from the seek bar's progress rather than from
                        // AudioManager; flag 0 asks for no system volume UI.
                        int current = volumeSeekBar.getProgress();
                        if (distanceY < 0) {
                            Log.d("emi", "Volume Down");
                            volumeSeekBar.setProgress(current - 1);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (current - 1), 0);
                        } else {
                            Log.d("emi", "Volume Up");
                            volumeSeekBar.setProgress(current + 1);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (current + 1), 0);
                        }
                        overlayText.setText("" + (volumeSeekBar.getProgress()));
                        overlayLayout.setVisibility(RelativeLayout.VISIBLE);
                        volumeSeekBar.setVisibility(SeekBar.VISIBLE);
                        break;
                }

            }
            // Incremented after the check, so the first event after onDown is counter 0.
            scrollCounter++;
            return true;
        } catch (Exception e) {
            // On any exception the event is reported unhandled and scrollCounter does not advance.
            return false;
        }

    }
}
