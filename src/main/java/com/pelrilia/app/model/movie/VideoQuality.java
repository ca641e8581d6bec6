/*
 * Five quality levels in the order None, Low, Medium, Good, Best, with ordinals rising from 0 to
 * 4.
 */
package com.pelrilia.app.model.movie;

public enum VideoQuality {
    None,
    Low,
    Medium,
    Good,
    Best
}
