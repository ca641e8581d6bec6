// Small stand-in written for this project for PageIndicatorView (com.rd), which no registry serves:
// one dot per pager page, the selected one drawn in its own color (as a thin worm while swiping).
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rd.animation.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count, selection, selectedColor = 0xFFFFFFFF, unselectedColor = 0x66FFFFFF;
    private float radius, offset;
    private boolean interactive;
    private AnimationType animationType;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius(6);
    }

    public void setViewPager(ViewPager pager) {
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        if (pager.getAdapter() != null) setCount(pager.getAdapter().getCount());
        setSelection(pager.getCurrentItem());
    }

    public void setCount(int count) { this.count = count; requestLayout(); invalidate(); }
    /**
     * Here setSelection jumps straight to the new page, while the library's setSelection animates
     * the indicator from the old page to the new one.
     */
    public void setSelection(int selection) { this.selection = selection; offset = 0; invalidate(); }
    public void setRadius(int dp) { radius = dp * getResources().getDisplayMetrics().density; requestLayout(); invalidate(); }
    public void setSelectedColor(int color) { selectedColor = color; invalidate(); }
    public void setUnselectedColor(int color) { unselectedColor = color; invalidate(); }
    public void setInteractiveAnimation(boolean interactive) { this.interactive = interactive; }
    public void setAnimationType(AnimationType type) { animationType = type; invalidate(); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize((int) Math.ceil(Math.max(0, count * 4 - 2) * radius) + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize((int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 4 * radius, cy = getHeight() / 2f, x0 = (getWidth() - (count * step - 2 * radius)) / 2f + radius;
        paint.setColor(unselectedColor);
        for (int i = 0; i < count; i++) canvas.drawCircle(x0 + i * step, cy, radius, paint);
        if (count == 0) return;
        paint.setColor(selectedColor);
        float left = x0 + (selection + Math.max(0, 2 * offset - 1)) * step, right = x0 + (selection + Math.min(1, 2 * offset)) * step;
        float h = animationType == AnimationType.THIN_WORM ? radius / 2 : radius;
        canvas.drawRoundRect(left - radius, cy - h, right + radius, cy + h, h, h, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (interactive) { selection = position; offset = positionOffset; invalidate(); }
    }

    @Override
    public void onPageSelected(int position) { if (!interactive) setSelection(position); }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
