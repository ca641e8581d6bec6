package com.pelrilia.app.model.Device;

/**
 * A width and height in pixels.
 */
public class DeviceScale {
    public int width;
    public int height;

    /**
     * The values are stored as given, with no check of sign or range.
     */
    public DeviceScale(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
