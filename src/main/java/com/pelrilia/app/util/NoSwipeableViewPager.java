/*
 * A ViewPager whose touch handling is off: with swipeEnabled false, both touch hooks return false
 * without reaching ViewPager's logic, so swipes never change the page.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeableViewPager extends ViewPager {

    private boolean swipeEnabled;

    public NoSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.swipeEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.swipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.swipeEnabled ? super.onTouchEvent(event) : false;
    }
}
