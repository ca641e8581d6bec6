/*
 * Span that swaps in a given Typeface when text is both measured and drawn, so the layout width
 * matches what is painted. Bold or italic that the old paint typeface had but the new one lacks is
 * simulated with fake bold and a skew.
 */
package com.pelrilia.app.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyStyle(Paint paint, Typeface tf) {
        try{
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = (oldTypeface == null) ? 0 : oldTypeface.getStyle();
            // Bits requested by the old typeface but missing from tf; old BOLD_ITALIC (3) with tf
            // BOLD (1) gives 3 & ~1 = 2, so only the italic skew applies.
            int fakeStyle = oldStyle & ~tf.getStyle();

            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }
}
