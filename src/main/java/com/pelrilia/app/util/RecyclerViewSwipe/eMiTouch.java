/*
 * SimpleCallback subclass that only forwards drag and swipe directions to its parent. It refuses
 * every move and does nothing on swipe.
 */
package com.pelrilia.app.util.RecyclerViewSwipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class eMiTouch extends ItemTouchHelper.SimpleCallback {

    public eMiTouch(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper that no row ever changes position.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }
}
