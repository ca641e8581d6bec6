/*
 * Describes moving one item in a list from one position to another.
 */
package com.pelrilia.app.model.userlist;

public class ReorderItems {
    private int ListId;
    private int NewPosition;
    private int OldPosition;

    /**
     * Arguments run list, old, new, not the field order; new ReorderItems(5, 2, 0) sets
     * OldPosition 2 and NewPosition 0.
     */
    public ReorderItems(int listId, int oldPosition, int newPosition) {
        ListId = listId;
        OldPosition = oldPosition;
        NewPosition = newPosition;
    }

    public int getListId() {
        return ListId;
    }

    public int getNewPosition() {
        return NewPosition;
    }

    public int getOldPosition() {
        return OldPosition;
    }

    public void setListId(int listId) {
        ListId = listId;
    }

    public void setNewPosition(int newPosition) {
        NewPosition = newPosition;
    }

    public void setOldPosition(int oldPosition) {
        OldPosition = oldPosition;
    }
}
