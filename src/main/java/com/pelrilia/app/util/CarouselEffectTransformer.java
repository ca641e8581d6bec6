/*
 * Scales and fades each ViewPager page by how far its center sits from the pager's center,
 * measured from layout and scroll rather than the position argument.
 */
package com.pelrilia.app.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class CarouselEffectTransformer implements ViewPager.PageTransformer {
    private int translationFactor;


    private ViewPager viewPager;

    @Override
    public void transformPage(View page, float position) {
        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }

        // With a 1000-pixel pager and a page centered one width to the right, currentPosition is
        // 1000, offset 0.38, and scale and alpha are 0.62.
        int currentPosition = (page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2) - viewPager.getMeasuredWidth() / 2;
        float offset = currentPosition * 0.38f / viewPager.getMeasuredWidth();

        float scaleFactor = 1 - Math.abs(offset);

        // Beyond about 2.6 widths away the scale stays unchanged, but alpha is still set.
        if (scaleFactor > 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(-translationFactor * offset);
        }

        float alpha = scaleFactor;
        ViewCompat.setAlpha(page, alpha);
    }


}
