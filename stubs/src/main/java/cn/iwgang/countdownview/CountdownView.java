// Small stand-in written for this project for CountdownView (cn.iwgang.countdownview), which no registry
// serves: draws the time left ([days:]hh:mm:ss) and redraws each second until zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class CountdownView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long endTime;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is fixed at 16sp and no XML attribute is read, whereas the library takes
        // its text styling from its attributes.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void start(long millis) {
        endTime = SystemClock.elapsedRealtime() + millis;
        requestLayout();
        invalidate();
    }

    private String text() {
        long s = Math.max(0, endTime - SystemClock.elapsedRealtime()) / 1000;
        return (s >= 86400 ? s / 86400 + ":" : "") + String.format(Locale.US, "%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        setMeasuredDimension(resolveSize((int) paint.measureText("00:00:00:00") + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize((int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text(), getWidth() / 2f, (getHeight() - fm.ascent - fm.descent) / 2f, paint);
        if (endTime > SystemClock.elapsedRealtime()) postInvalidateDelayed((endTime - SystemClock.elapsedRealtime()) % 1000 + 1);
    }
}
