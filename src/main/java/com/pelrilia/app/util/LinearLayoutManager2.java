/*
 * Measures a RecyclerView's content itself whenever the width or height spec is not EXACTLY; when
 * both are exact it leaves measuring to LinearLayoutManager. Otherwise onMeasure fetches items by
 * position along the orientation and adds up their sizes until the limit is reached, then adds
 * padding and clamps to the spec size. Every item size goes into the shared measuredSizes pair.
 * storeMeasuredSizes seeds that pair from the spec sizes, and setOrientation clears it when the
 * axis changes. When an item cannot be measured, the last size in the pair is counted again for
 * it.
 */
package com.pelrilia.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * A LinearLayoutManager that measures its children itself when the RecyclerView is not measured
 * exactly in both directions, so the RecyclerView can size itself to its content.
 */
public class LinearLayoutManager2 extends LinearLayoutManager {
    /**
     * Cached reflective handle shared by every instance; it is looked up only on first use.
     */
    private static Field layoutParamsFlagField;
    /**
     * Cleared for the whole process after the first lookup or access failure, so later calls skip
     * reflection entirely.
     */
    private static boolean reflectionEnabled = true;

    private boolean skipMeasure;
    /**
     * Holds the latest item width and height including margins, and onMeasure adds this as the
     * per-item step; zero in both slots means unset.
     */
    private int[] measuredSizes = new int[2];
    private RecyclerView recyclerView;
    private int layoutOrientation;
    /**
     * Value put into the cross-axis slot when storeMeasuredSizes seeds measuredSizes.
     */
    private int crossSize;
    /**
     * Scratch rect reused for decoration insets so measuring does not allocate one per child.
     */
    private Rect tempRect = new Rect();

    /**
     * Passes a null context to LinearLayoutManager(Context), which starts vertical and not
     * reversed.
     */
    protected LinearLayoutManager2() {
       super(null);
    }

    /**
     * Stores a size only while none is stored yet; the cross axis takes crossSize.
     */
    private void storeMeasuredSizes(int width, int height, boolean vertical) {
        // Both zero means nothing is stored yet, so the first call wins until setOrientation clears the pair.
        if (measuredSizes[0] == 0 && measuredSizes[1] == 0) {
            // Example: a vertical list measured with width 1080 seeds the pair as (1080,
            // crossSize).
            if (vertical) {
                measuredSizes[0] = width;
                measuredSizes[1] = crossSize;
            } else {
                measuredSizes[0] = crossSize;
                measuredSizes[1] = height;
            }
        }
    }

    private void fillEmptyChild(int i) {

    }

    /**
     * Sets the boolean field "mInsetsDirty" of the layout parameters to true through reflection.
     * Reflection is turned off after the first failure.
     */
    private static void setLayoutParamsDirty(RecyclerView.LayoutParams params) {
        if (reflectionEnabled) {
            try {
                if (layoutParamsFlagField == null) {
                    // getDeclaredField throws NoSuchFieldException when RecyclerView.LayoutParams
                    // has no such field, which turns reflection off below.
                    layoutParamsFlagField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    layoutParamsFlagField.setAccessible(true);
                }
                layoutParamsFlagField.set(params, true);
            } catch (NoSuchFieldException e) {
                disableReflection();
            } catch (IllegalAccessException e) {
                disableReflection();
            }
        }
    }

    /**
     * @return An unspecified measure spec.
     */
    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Measures one child, counting padding, margins and the item decoration insets as used space.
     * It writes the child's size plus margins into ret. If the position cannot be provided, ret
     * keeps its previous values.
     */
    private void measureChildInto(RecyclerView.Recycler recycler, int position,
                                  int widthSpec, int heightSpec, int[] ret) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            // Positions the recycler cannot provide are skipped.
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Parent padding plus child margins, then decoration insets, form the used space that
        // getChildMeasureSpec subtracts from the parent spec.
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        int childWidth = width + layoutParams.leftMargin + layoutParams.rightMargin;
        int childHeight = height + layoutParams.topMargin + layoutParams.bottomMargin;
        setLayoutParamsDirty(layoutParams);
        calculateItemDecorationsForChild(child, tempRect);
        int hPadding = childWidth + getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        int vPadding = childHeight + getBottomDecorationHeight(child) + getTopDecorationHeight(child);
        child.measure(RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec, hPadding, layoutParams.width, canScrollHorizontally()),
                RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec, vPadding, layoutParams.height, canScrollVertically()));
        // Example: a child decorated to 200 high with top and bottom margins of 8 writes 216 into
        // ret[1].
        ret[0] = getDecoratedMeasuredWidth(child) + layoutParams.leftMargin + layoutParams.rightMargin;
        ret[1] = getDecoratedMeasuredHeight(child) + layoutParams.bottomMargin + layoutParams.topMargin;
        setLayoutParamsDirty(layoutParams);
        // Hands the view back to the recycler, so measuring leaves no extra child attached.
        recycler.recycleView(child);
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    @Override
    public void setOrientation(int orientation) {
        // Clearing both slots lets storeMeasuredSizes seed them again for the new axis; a call
        // with the same orientation keeps the cached size.
        if (measuredSizes != null && getOrientation() != orientation) {
            measuredSizes[0] = 0;
            measuredSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                                 int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int maxWidth = View.MeasureSpec.getSize(widthSpec);
        int maxHeight = View.MeasureSpec.getSize(heightSpec);
        // canGrow is true for AT_MOST and EXACTLY, where a limit exists to stop at; wrapContent is
        // true for AT_MOST and UNSPECIFIED.
        boolean canGrowWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean canGrowHeight = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean wrapContentX = widthMode != View.MeasureSpec.EXACTLY;
        boolean wrapContentY = heightMode != View.MeasureSpec.EXACTLY;
        int widthUnspecified = unspecifiedMeasureSpec();

        if (!wrapContentX && !wrapContentY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        boolean vertical = getOrientation() == VERTICAL;
        storeMeasuredSizes(maxWidth, maxHeight, vertical);

        // Empties the recycler's scrap before items are fetched by position.
        recycler.clear();
        // Positions at or beyond state.getItemCount() are not fetched, so they add the previous
        // item's size to the sum.
        int numToMeasure = state.getItemCount();
        int numChildren = getItemCount();
        int height = 0;
        int width = 0;

        for (int i = 0; i < numChildren; i++) {
            if (vertical) {
                if (!skipMeasure) {
                    if (i < numToMeasure) {
                        measureChildInto(recycler, i, maxWidth, widthUnspecified, measuredSizes);
                    } else {
                        fillEmptyChild(i);
                    }
                }
                // Width comes from the first item only, while heights add up along the list.
                height += measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
                // Example: maxHeight 600 with items 250 high sums 250, 500, 750 and stops after
                // the third item; the clamp below then gives 600.
                if (canGrowHeight && height >= maxHeight) {
                    break;
                }
            } else {
                if (!skipMeasure) {
                    if (i < numToMeasure) {
                        measureChildInto(recycler, i, widthUnspecified, maxHeight, measuredSizes);
                    } else {
                        fillEmptyChild(i);
                    }
                }
                width += measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
                if (canGrowWidth && width >= maxWidth) {
                    break;
                }
            }
        }

        // Exact axes take the spec size, and wrapped axes add padding and are clamped only under
        // AT_MOST; example: AT_MOST 1000 with content 750 and padding 16+16 gives 782.
        if (!wrapContentX) {
            width = maxWidth;
        } else {
            width += getPaddingLeft() + getPaddingRight();
            if (canGrowWidth) {
                width = Math.min(width, maxWidth);
            }
        }
        if (!wrapContentY) {
            height = maxHeight;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (canGrowHeight) {
                height = Math.min(height, maxHeight);
            }
        }
        setMeasuredDimension(width, height);

        // 2 and 0 are View.OVER_SCROLL_NEVER and View.OVER_SCROLL_ALWAYS. Overscroll is turned off
        // when the summed content stayed below the limit on the scrolling axis.
        if (recyclerView != null && layoutOrientation == VERTICAL){
            ViewCompat.setOverScrollMode(recyclerView,
                    (vertical && !(canGrowHeight && height >= maxHeight)) ||
                            (!vertical && !(canGrowWidth && width >= maxWidth)) ?
                            2 : 0);
        }
    }
}
