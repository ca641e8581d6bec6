/*
 * A RecyclerView subclass with only the XML-inflation constructor, adding no behaviour of its own.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class VelocityRecyclerView extends RecyclerView {

    public VelocityRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
