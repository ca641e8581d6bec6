/*
 * A text view that loads an asset font and, through its setText override, rewrites every ASCII
 * digit to the code points listed in toPersianDigits. A language attribute containing "en" turns
 * the rewrite off. The inflation constructor must read attributes after super has already set the
 * XML text, so when the rewrite is off it sets that text again.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelrilia.app.R;

public class eMiTextPersian extends AppCompatTextView {

    Context context;
    AttributeSet attributes;
    /**
     * Set only by applyAttributes. It stays false for the one-argument constructor, so those views
     * always rewrite digits.
     */
    private boolean forceEnglishDigits = false;

    public eMiTextPersian(Context context) {
        super(context);
        this.context = context;
    }

    public eMiTextPersian(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.attributes = attributes;
        this.context = context;
        applyAttributes(context, attributes);
        // super set the text through the override while this flag was still false, so it was
        // rewritten. Setting the XML text again now leaves its digits unchanged.
        if (this.forceEnglishDigits) {
            // The superclass set the XML text before the language was read, so set it again.
            TypedArray textArray = context.obtainStyledAttributes(attributes, new int[]{android.R.attr.text});
            CharSequence initialText = textArray.getText(0);
            textArray.recycle();
            if (initialText != null) setText(initialText);
        }
    }

    /**
     * Converts Latin digits to Persian digits unless English digits are forced
     */
    private String toPersianDigits(CharSequence seq) {
        // Null passes through, so clearing the text still works.
        if (seq == null) return null;
        if (this.forceEnglishDigits) return seq.toString();
        // The replaced digits are never ASCII, so each later replacement cannot touch the output
        // of an earlier one.
        return seq.toString().
                replaceAll("1", "\u0661").
                replaceAll("2", "\u0662").
                replaceAll("3", "\u0663").
                replaceAll("4", "\u06f4").
                replaceAll("5", "\u06f5").
                replaceAll("6", "\u06f6").
                replaceAll("7", "\u06f7").
                replaceAll("8", "\u06f8").
                replaceAll("9", "\u06f9").
                replaceAll("0", "\u06f0");
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        try {

            String fontResourceName, langName;
            // Get a list of all the Values associated with this view.
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.b);
            // Retrieve the appropriate one.
            fontResourceName = attrArray.getString(R.styleable.c);
            langName = attrArray.getString(R.styleable.d);
            // The match is a lowercase substring test, so "EN", "en-US" or "English" all keep
            // ASCII digits.
            if (TextValidation.isNotEmpty(langName))
                if (langName.toLowerCase().contains("en"))
                    this.forceEnglishDigits = true;

            //Load Font
            loadFont(context, fontResourceName);
            // Clean up
            attrArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every setText overload of TextView ends up here, so programmatic text is rewritten as
        // well as XML text.
        super.setText(toPersianDigits(text), type);
    }

    /**
     * Works like the English view: it returns false and keeps the current typeface when the asset
     * fails to load.
     */
    public boolean loadFont(Context context, String fontResourceName) {
        Typeface customTypeface = null;

        try {
            customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontResourceName);
        } catch (Exception e) {
            return false;
        }

        setTypeface(customTypeface);
        return true;
    }
}
