/*
 * An ImageView whose constructor calls an empty init() except in layout-editor preview mode.
 * Exceptions are printed and swallowed so inflation does not fail.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class eMiLoader extends ImageView {

    public eMiLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // isInEditMode() is true when the view is rendered by a layout editor rather than a
            // running app.
            if (isInEditMode()) {
                return;
            } else {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void init() {
    }

}
