/*
 * Hooks a view holder implements to react as a drag or swipe starts and ends.
 */
package com.pelrilia.app.util.RecyclerViewSwipe;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
