/*
 * Turns the screen width in pixels into DeviceScale sizes: getScale keeps the width and picks a
 * height by a fixed aspect ratio, and getScreenScale returns a square.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.pelrilia.app.model.Device.DeviceScale;

public class DeviceDensity {

    private DisplayMetrics displayMetrics;
    private Context context;

    public DeviceDensity(Context context) {
        this.context = context;
        displayMetrics = this.context.getResources().getDisplayMetrics();

    }

    private float computeScale(boolean isPortrait) {
        int width = isPortrait ? 2000 : 780;
        int height = isPortrait ? 3000 : 440;
        // Portrait gives 3000/2000 = 1.5 and landscape 440/780 ≈ 0.564; on a 1080 px wide screen
        // getScale yields heights of 1620 or 609, truncated by the int cast.
        return (float) height / width;
    }

    public DeviceScale getScale(boolean isPortrait) {
        DeviceScale deviceScale = new DeviceScale(displayMetrics.widthPixels,
                (int) (computeScale(isPortrait) * displayMetrics.widthPixels));
        return deviceScale;
    }

    public DeviceScale getScreenScale() {
        return new DeviceScale(displayMetrics.widthPixels, displayMetrics.widthPixels);
    }

}
