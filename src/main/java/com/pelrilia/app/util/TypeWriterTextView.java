/*
 * Reveals its text one character per delay by reposting a single Runnable on the view's handler.
 * animateText restarts the run from an empty view, and the listener fires on the tick after the
 * last character.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that types its text one character at a time and then tells its listener.
 */
public class TypeWriterTextView extends AppCompatTextView {

    public interface OnTypewriterFinishListener {
        void onTypewriterFinished();
    }

    private CharSequence text = "";
    /**
     * The number of characters already shown; the typer grows it by one each tick.
     */
    private int index;
    private long delay = 50;
    private OnTypewriterFinishListener listener;

    private final Runnable typer = new Runnable() {
        @Override
        public void run() {
            // n characters take n ticks to show, plus one more tick before the listener, so empty
            // text reports finished after a single delay.
            if (index < text.length()) {
                setText(text.subSequence(0, ++index));
                postDelayed(this, delay);
            } else if (listener != null) {
                listener.onTypewriterFinished();
            }
        }
    };

    public TypeWriterTextView(Context context) {
        super(context);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCharacterDelay(long millis) {
        delay = millis;
    }

    public void setOnTypewriterFinishListener(OnTypewriterFinishListener listener) {
        this.listener = listener;
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Cancels any run still pending so two typers never interleave on the same view.
        removeCallbacks(typer);
        postDelayed(typer, delay);
    }
}
