// Small stand-in written for this project for CircularProgressIndicator (antonkozyriatskyi.circularprogressindicator),
// which no registry serves: a ring with an arc for current/max progress and the current value in the middle.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double maxProgress = 100, currentProgress;
    private int startAngle = 270, direction;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(double max) { maxProgress = max; invalidate(); }
    public void setCurrentProgress(double current) { currentProgress = current; invalidate(); }
    public void setStartAngle(int angle) { startAngle = angle; invalidate(); }
    /** 0 = clockwise, 1 = counterclockwise. */
    public void setDirection(int direction) { this.direction = direction; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12, r = size / 2 - stroke;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Colors are fixed here, a light grey ring and a red arc, whereas the library lets the app
        // set them through its XML attributes.
        paint.setColor(0x40888888);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFEB1414);
        float sweep = maxProgress > 0 ? (float) (360 * Math.max(0, Math.min(1, currentProgress / maxProgress))) : 0;
        canvas.drawArc(oval, startAngle, direction == 0 ? sweep : -sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        String text = String.valueOf(Math.round(currentProgress));
        paint.setTextSize(r * 0.6f);
        paint.setTextSize(r * 0.6f * Math.min(1, 1.4f * r / paint.measureText(text)));
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
