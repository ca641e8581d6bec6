package com.pelrilia.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the two ends of a horizontal list so that its first and last items can scroll to the
 * middle of the screen.
 */
public class RecyclerPaddingDecoration extends RecyclerView.ItemDecoration {
    private final int itemCount;
    private final int halfWidth;

    /**
     * itemCount must match the adapter's count; if the count changes, the end padding lands on the
     * wrong item.
     */
    public RecyclerPaddingDecoration(int itemCount, int halfWidth) {
        this.itemCount = itemCount;
        this.halfWidth = halfWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != 0 && position != itemCount - 1) return;
        // Measured UNSPECIFIED to get the item's natural width before the list has laid it out.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // E.g. halfWidth 540 and an item 200 wide give 440, which puts the item's centre at the
        // middle; an item wider than twice halfWidth gets 0.
        int padding = Math.max(0, halfWidth - view.getMeasuredWidth() / 2);
        // The first item sits on the right when exactly one of reverse layout and RTL is set.
        boolean firstOnRight = ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout()
                != (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        // In a one-item list both branches run, so that item is padded on both sides.
        if (position == 0) {
            if (firstOnRight) outRect.right = padding; else outRect.left = padding;
        }
        if (position == itemCount - 1) {
            if (firstOnRight) outRect.left = padding; else outRect.right = padding;
        }
    }
}
