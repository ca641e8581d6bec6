/*
 * A text view that takes a font file name from its XML styled attributes and loads that file from
 * the assets "fonts/" folder. Construction reads the attributes once, and loadFont can be called
 * again later to switch fonts. Only the inflation constructor exists, so the view is always built
 * from XML.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelrilia.app.R;

public class eMiTextEnglish extends AppCompatTextView {

    AttributeSet attributes;
    Context context;

    public eMiTextEnglish(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.attributes = attributes;
        this.context = context;
        applyAttributes(context, attributes);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        try {

            String fontResourceName;
            // Get a list of all the Values associated with this view.
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.b);
            // Retrieve the appropriate one.
            fontResourceName = attrArray.getString(R.styleable.c);
            //Load Font
            loadFont(context, fontResourceName);

            // Clean up
            attrArray.recycle();
        } catch (Exception e) {
            // A failure here leaves the default typeface; the error is printed and swallowed so
            // inflation still succeeds.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds the asset path as "fonts/" plus the name. If createFromAsset throws, for example
     * because the file is missing, the current typeface stays and false is returned. A null name
     * yields the path "fonts/null".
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
