package com.pelrilia.app.util.base64;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder returned to Html at once; draws the image loaded later into drawable.
 */
public class URLDrawable extends BitmapDrawable {
    /**
     * Null until the image arrives; until then draw paints nothing.
     */
    protected Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) drawable.draw(canvas);
    }
}
