package com.pelrilia.app.util.RecyclerViewSwipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Refuses every move and ignores swipes; the directions come from the constructor.
 */
public class eMiTouch extends ItemTouchHelper.SimpleCallback {

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }
}
