/*
 * Single-method callback interface; implementers react through onTaskCompleted, which takes and
 * returns nothing.
 */
package com.pelrilia.app.interfaces;

public interface OnTaskActionListener {
    public void onTaskCompleted();
}
