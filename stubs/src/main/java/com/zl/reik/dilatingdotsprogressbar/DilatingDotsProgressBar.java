// Small stand-in written for this project for DilatingDotsProgressBar (com.zl.reik.dilatingdotsprogressbar),
// which no registry serves: three dots that grow and shrink in turn while the view is shown.
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DilatingDotsProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes for dot color, size, count and timing are ignored: this stub always
        // draws three gray dots, while the library reads these from XML.
        paint.setColor(Color.GRAY);
    }

    public void showNow() { setVisibility(VISIBLE); invalidate(); }

    public void hideNow() { setVisibility(GONE); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int d = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(d * 5, widthSpec), resolveSize(d, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getHeight() / 2f, getWidth() / 10f), phase = SystemClock.uptimeMillis() % 1200 / 1200f;
        for (int i = 0; i < 3; i++) {
            float t = phase * 3 - i, scale = t > 0 && t < 1 ? 0.5f + 0.5f * (float) Math.sin(Math.PI * t) : 0.5f;
            canvas.drawCircle(getWidth() / 2f + (i - 1) * 3.5f * r, getHeight() / 2f, r * scale, paint);
        }
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
