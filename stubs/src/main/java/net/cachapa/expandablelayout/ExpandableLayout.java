// Small stand-in written for this project for ExpandableLayout (net.cachapa.expandablelayout), which no
// registry serves: a FrameLayout whose height animates between 0 (collapsed, the start state) and full.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;
    private float fraction;

    /**
     * The attrs are ignored, so this always starts collapsed. In the library, el_expanded can make
     * it start open.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean isExpanded() { return expanded; }

    public void toggle() {
        expanded = !expanded;
        ValueAnimator animator = ValueAnimator.ofFloat(fraction, expanded ? 1f : 0f).setDuration(300);
        animator.addUpdateListener(a -> { fraction = (float) a.getAnimatedValue(); requestLayout(); });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * fraction));
    }
}
