/*
 * Marker interface that declares no methods, so implementing it requires nothing.
 */
package com.pelrilia.app.util.RecyclerViewSwipe;

public interface OnStartDragListener{
}
