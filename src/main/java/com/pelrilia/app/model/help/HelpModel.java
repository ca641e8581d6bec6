package com.pelrilia.app.model.help;

import java.io.Serializable;

/**
 * Lists seventeen help sections; valueOf matches names exactly, so the casing of CLip matters.
 */
public enum HelpModel implements Serializable {
    Download,
    Movie,
    Series,
    VideoQuality,
    Music,
    GenreAndSorting,
    Person,
    Wallpaper,
    CLip,
    WishList,
    Search,
    Share,
    Common,
    HomePage,
    Account,
    Registration,
    FilterAndGenre
}
