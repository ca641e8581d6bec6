/*
 * Two pop-up placements, BOTTOM and MIDDLE, set through PopUpSettings.setType.
 */
package com.pelrilia.app.model.popup;

public enum PopUpType {
    BOTTOM,
    MIDDLE
}
