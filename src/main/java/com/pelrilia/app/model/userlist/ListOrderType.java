/*
 * Sort orders a list query can request through ListFilter's OrderType.
 */
package com.pelrilia.app.model.userlist;

public enum ListOrderType {
    None,
    Views,
    Like,
    IsFeatured
}
