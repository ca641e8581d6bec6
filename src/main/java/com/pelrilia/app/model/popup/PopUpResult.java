/*
 * Pairs a hasPopUp flag with a PopUp object; the two are set independently, so a true flag does
 * not ensure data is non-null.
 */
package com.pelrilia.app.model.popup;

public class PopUpResult {
    private boolean hasPopUp;
    private PopUp data;

    public PopUp getData() {
        return data;
    }

    public boolean isHasPopUp() {
        return hasPopUp;
    }

    public void setData(PopUp data) {
        this.data = data;
    }

    public void setHasPopUp(boolean hasPopUp) {
        this.hasPopUp = hasPopUp;
    }
}
