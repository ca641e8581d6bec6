package com.pelrilia.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores the "pointerIndex out of range" IllegalArgumentException thrown while
 * intercepting multi-touch gestures (e.g. pinch-zoom in a page).
 */
public class HackyProblematicViewPager extends ViewPager {

    public HackyProblematicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the page, so a pinch inside it goes on while the
            // pager skips that one event.
            return false;
        }
    }
}
