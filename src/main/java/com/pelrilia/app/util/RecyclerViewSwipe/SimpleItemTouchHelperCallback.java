package com.pelrilia.app.util.RecyclerViewSwipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;

/**
 * Drag reorders items; swipe, when enabled, draws a red background with a delete icon and hands
 * the position to the adapter.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;
    private final RecyclerView recyclerView;
    private ColorDrawable background = new ColorDrawable();
    private Context context;
    private boolean swipeEnabled;
    private Drawable deleteIcon;

    /**
     * The icon is loaded once and reused, so its bounds must be reset whenever nothing should be
     * drawn.
     */
    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter, boolean swipeEnabled, RecyclerView recyclerView) {
        this.adapter = adapter;
        background.setColor(Color.parseColor("#f44336"));
        this.context = context;
        deleteIcon = ContextCompat.e(context, R.drawable.ic_delete);
        this.swipeEnabled = swipeEnabled;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean q() {
        return true;
    }

    @Override
    public boolean r() {
        if (this.swipeEnabled) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        /*
         * specify the directions of dragging and swiping
         */
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grids allow dragging in all four directions and disable swipe.
            return ItemTouchHelper.Callback.t(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // Lists drag vertically and swipe toward start or end.
        return ItemTouchHelper.Callback.t(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never swap places.
        if (source.n() != target.n()) {
            return false;
        }
        adapter.onItemMove(source.k(), target.k());
        return true;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int i) {
        // The RecyclerView, not the item view, is passed to the adapter.
        adapter.onItemSwiped(viewHolder.k(), recyclerView);
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.c(recyclerView, viewHolder);
        // Restores the opacity faded during the swipe, since recycled views keep it.
        viewHolder.o.setAlpha(1.0f);
        /*
         * Clear placeholder when swipe returns to start
         */
        deleteIcon.setBounds(0, 0, 0, 0);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public void u(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {


            // Fades with distance, e.g. dX of 270 on a 1080-wide item gives 0.75.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.o.getWidth();
            viewHolder.o.setAlpha(alpha);
            viewHolder.o.setTranslationX(dX);

            // The vertical centering gap is reused as the horizontal inset so the icon sits an
            // equal distance from the edges.
            int iconMarginVertical = (viewHolder.o.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
            int iconTop = viewHolder.o.getTop() + (viewHolder.o.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

            if (dX > 0) { // Swiping to the right
                // The icon appears only once the revealed strip is wide enough to hold it with its
                // margin.
                if (Math.abs(dX) > iconMarginVertical + deleteIcon.getIntrinsicWidth()) {
                     /*
                     * Draw delete icon and place it at left side
                     */
                    int iconLeft = viewHolder.o.getLeft() + iconMarginVertical;
                    int iconRight = viewHolder.o.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                } else {
                    /*
                     * Clear placeholder
                     */
                    deleteIcon.setBounds(0, 0, 0, 0);
                }

                // The red strip covers only the revealed area between the left edge and the swipe
                // offset.
                background.setBounds(viewHolder.o.getLeft(), viewHolder.o.getTop(), viewHolder.o.getLeft() + (int) dX, viewHolder.o.getBottom());

            } else if (dX < 0) { // Swiping to the left

                if (Math.abs(dX) > iconMarginVertical + deleteIcon.getIntrinsicWidth()) {
                    /*
                     * Draw delete icon and place it at right side
                     */
                    int iconLeft = viewHolder.o.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                    int iconRight = viewHolder.o.getRight() - iconMarginVertical;
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                } else {
                    /*
                     * Clear placeholder
                     */
                    deleteIcon.setBounds(0, 0, 0, 0);
                }

                // dX is negative here, so the strip starts left of the right edge by the swipe
                // distance.
                background.setBounds(viewHolder.o.getRight() + (int) dX, viewHolder.o.getTop(), viewHolder.o.getRight(), viewHolder.o.getBottom());

            } else { // view is unSwiped
                background.setBounds(0, 0, 0, 0);
                deleteIcon.setBounds(0, 0, 0, 0);
            }

            // Background is drawn first so the icon stays on top.
            background.draw(c);
            deleteIcon.draw(c);


        } else {
            super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Selection is reported only when a drag or swipe begins; the end is reported in the clear
        // callback.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.A(viewHolder, actionState);
    }
}
