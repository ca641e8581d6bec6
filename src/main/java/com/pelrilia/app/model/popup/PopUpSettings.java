/*
 * Display options for a pop-up: whether it can be cancelled, a close-button delay, a height
 * percentage, and a BOTTOM or MIDDLE placement. Values are stored as given; HeightPercent is not
 * held to 0–100, and the delay may be zero or negative.
 */
package com.pelrilia.app.model.popup;

public class PopUpSettings {
    private boolean Cancelable;
    private int CloseButtonDelaySec;
    private int HeightPercent;
    private PopUpType Type;

    public int getCloseButtonDelaySec() {
        return CloseButtonDelaySec;
    }

    public int getHeightPercent() {
        return HeightPercent;
    }

    public PopUpType getType() {
        return Type;
    }

    public boolean isCancelable() {
        return Cancelable;
    }

    public void setCancelable(boolean cancelable) {
        Cancelable = cancelable;
    }

    public void setCloseButtonDelaySec(int closeButtonDelaySec) {
        CloseButtonDelaySec = closeButtonDelaySec;
    }

    public void setHeightPercent(int heightPercent) {
        HeightPercent = heightPercent;
    }

    public void setType(PopUpType type) {
        Type = type;
    }
}
