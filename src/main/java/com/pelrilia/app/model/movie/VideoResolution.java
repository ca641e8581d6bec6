/*
 * Nine resolution constants, each carrying a display string fixed at construction and returned
 * unchanged by getDisplayName.
 */
package com.pelrilia.app.model.movie;

public enum VideoResolution {
    None(""),
    SD144("144"),
    SD240("240"),
    SD360("360"),
    SD480("480"),
    HD720("720"),
    HD1080("1080"),
    /**
     * HD4K and HD8K display as "4K" and "8K", while HD720 displays as "720", so callers cannot
     * parse every display name as an integer.
     */
    HD4K("4K"),
    HD8K("8K");

    private final String displayName;

    VideoResolution(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
