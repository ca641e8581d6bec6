/*
 * Callback for reporting a drag move or a swipe to the adapter, by item position.
 */
package com.pelrilia.app.util.RecyclerViewSwipe;

import android.view.View;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position, View view);
}
