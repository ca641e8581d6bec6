/*
 * ClickableSpan that, when tapped, logs under the tag "emi" the characters of text from start up
 * to but not including end.
 */
package com.pelrilia.app.view.movie;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

class MovieDetailsActivity$17 extends ClickableSpan {
    SpannableStringBuilder text;
    int start, end;

    @Override
    public void onClick(View widget) {
        String s = text.toString().substring(start, end);
        Log.d("emi", s);
    }
}
