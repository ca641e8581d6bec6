/*
 * Wraps a string in a SpannableString that carries one foreground colour span, resolved from a
 * colour resource through the stored context.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * Builds text painted in a colour resource, to be appended to a SpannableStringBuilder.
 */
public class SpannableWithColor {
    private final Context context;

    public SpannableWithColor(Context context) {
        this.context = context;
    }

    public SpannableString colorText(String text, int colorRes) {
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text, and being exclusive at both ends it does not spread onto
        // text later inserted at either edge.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
