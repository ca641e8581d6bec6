/*
 * Content kinds a download model carries; the picker's toast checks movie.
 */
package com.pelrilia.app.download;

public enum DownloadType {
    movie,
    series,
    trailer,
    picture,
    app,
    ebook,
    music,
    subtitle,
    musicVideo,
    files,
    clip,
    other
}
