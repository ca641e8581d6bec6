/*
 * Pairs a MovieDownloadLinks object with a sub flag, and can be built empty or with both values at
 * once.
 */
package com.pelrilia.app.model.download;

import com.pelrilia.app.model.movie.MovieDownloadLinks;

import java.io.Serializable;

/**
 * The fields have no access modifier, so code in this package can read and write them directly and
 * skip the setters.
 */
public class DownloadMap implements Serializable {
    /**
     * If this is non-null when the map is serialized, its class must also be Serializable, or
     * writing fails.
     */
    MovieDownloadLinks movieDownloadLinks;
    boolean isSub;

    /**
     * Leaves the links null and isSub false, so callers must set the links before they read them.
     */
    public DownloadMap(){

    }

    public MovieDownloadLinks getMovieDownloadLinks() {
        return movieDownloadLinks;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setMovieDownloadLinks(MovieDownloadLinks movieDownloadLinks) {
        this.movieDownloadLinks = movieDownloadLinks;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public DownloadMap(MovieDownloadLinks movieDownloadLinks, boolean sub) {
        this.movieDownloadLinks=movieDownloadLinks;
        this.isSub=sub;
    }
}
