/*
 * Drives drag-to-reorder and swipe gestures on a RecyclerView through ItemTouchHelper and passes
 * the results to an ItemTouchHelperAdapter. Grid layouts may drag in four directions and cannot
 * swipe; list layouts drag vertically and swipe sideways, but only if swiping was enabled at
 * construction. While a row is swiped, onChildDraw fades it, moves it, and paints a red strip with
 * a delete icon in the uncovered area. onSelectedChanged and clearView tell holders that implement
 * ItemTouchHelperViewHolder when a gesture starts and ends. clearView also restores the row's
 * alpha.
 */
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

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;
    /**
     * Passed to onItemSwiped as its view argument in place of the swiped row's own view.
     */
    private final RecyclerView recyclerView;
    /**
     * A single red fill shared by every row; onChildDraw sets its bounds again on each frame.
     */
    private ColorDrawable background = new ColorDrawable();
    private Context context;
    private boolean swipeEnabled;
    /**
     * Shared by every row; setting its bounds to zero size is how it is hidden.
     */
    private Drawable deleteIcon;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter, boolean swipeEnabled, RecyclerView recyclerView) {
        this.adapter = adapter;
        background.setColor(Color.parseColor("#f44336"));
        this.context = context;
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete);
        this.swipeEnabled = swipeEnabled;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts a drag on every row, whatever its view type.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Fixed at construction; when false, ItemTouchHelper ignores the swipe flags that
        // getMovementFlags returns.
        if (this.swipeEnabled) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        /*
         * specify the directions of dragging and swiping
         */
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refuses drops across view types, so a row never swaps with a row of another type;
        // ItemTouchHelper then leaves it in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter's boolean is ignored. Returning true tells ItemTouchHelper the move
        // happened, so it goes on looking for further targets.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Any swipe direction leads to the same adapter call; the direction argument is not used.
        adapter.onItemSwiped(viewHolder.getAdapterPosition(), recyclerView);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rows are recycled, so without this reset a row faded during a cancelled or finished
        // swipe would be drawn faded later.
        viewHolder.itemView.setAlpha(1.0f);
        /*
         * Clear placeholder when swipe returns to start
         */
        deleteIcon.setBounds(0, 0, 0, 0);
        // Holders that do not implement the interface are still cleared, just not notified.
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Only swipes are custom drawn. Drags go to super, which applies the translation itself.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {


            // Fades in proportion to distance. A 1080px row swiped 540px gets alpha 0.5, and at
            // full width it reaches 0.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            // Needed because super.onChildDraw, which would translate the row, is not called for
            // swipes.
            viewHolder.itemView.setTranslationX(dX);

            // The icon's inset from the side equals its vertical gap. For a 120px row and a 48px
            // icon that is 36px, so iconTop is the row top plus 36.
            int iconMarginVertical = (viewHolder.itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
            int iconTop = viewHolder.itemView.getTop() + (viewHolder.itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

            if (dX > 0) { // Swiping to the right
                // The icon shows only once the uncovered strip is wider than inset plus icon
                // width, here 36 + 48 = 84px, so it never pokes past the sliding row.
                if (Math.abs(dX) > iconMarginVertical + deleteIcon.getIntrinsicWidth()) {
                     /*
                     * Draw delete icon and place it at left side
                     */
                    int iconLeft = viewHolder.itemView.getLeft() + iconMarginVertical;
                    int iconRight = viewHolder.itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                } else {
                    /*
                     * Clear placeholder
                     */
                    deleteIcon.setBounds(0, 0, 0, 0);
                }

                // The red strip runs from the row's left edge to the left edge plus dX.
                background.setBounds(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getLeft() + (int) dX, viewHolder.itemView.getBottom());

            } else if (dX < 0) { // Swiping to the left

                if (Math.abs(dX) > iconMarginVertical + deleteIcon.getIntrinsicWidth()) {
                    /*
                     * Draw delete icon and place it at right side
                     */
                    int iconLeft = viewHolder.itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                    int iconRight = viewHolder.itemView.getRight() - iconMarginVertical;
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                } else {
                    /*
                     * Clear placeholder
                     */
                    deleteIcon.setBounds(0, 0, 0, 0);
                }

                // Here dX is negative, so right plus dX lies inside the row. With right 1080 and
                // dX -200, the strip spans 880 to 1080.
                background.setBounds(viewHolder.itemView.getRight() + (int) dX, viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());

            } else { // view is unSwiped
                // At dX 0 nothing is uncovered, so both drawables are hidden.
                background.setBounds(0, 0, 0, 0);
                deleteIcon.setBounds(0, 0, 0, 0);
            }

            // The background is drawn first so the icon sits on top of the red strip.
            background.draw(c);
            deleteIcon.draw(c);


        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Notifies the holder for both drag and swipe. The idle state is skipped, since
        // ItemTouchHelper passes no selected holder then.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
