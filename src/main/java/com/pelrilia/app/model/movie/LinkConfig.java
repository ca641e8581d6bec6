package com.pelrilia.app.model.movie;

import java.io.Serializable;

/**
 * Serializable set of four boolean switches, Play, Download, Trailer and Dubbed, each false until
 * its setter runs and read back through an is-prefixed getter.
 */
public class LinkConfig implements Serializable {
    /**
     * Fields are package-private, so other classes in this package can read or write them without
     * going through the accessors.
     */
    boolean Play = false;

    public boolean isDownload() {
        return Download;
    }

    public boolean isDubbed() {
        return Dubbed;
    }

    public boolean isPlay() {
        return Play;
    }

    public boolean isTrailer() {
        return Trailer;
    }

    public void setDownload(boolean download) {
        Download = download;
    }

    public void setDubbed(boolean dubbed) {
        Dubbed = dubbed;
    }

    public void setPlay(boolean play) {
        Play = play;
    }

    public void setTrailer(boolean trailer) {
        Trailer = trailer;
    }

    /**
     * Declared after the methods, but Java gives these fields the same false starting value
     * wherever they appear in the class body.
     */
    boolean Download = false;
    boolean Trailer = false;
    boolean Dubbed = false;
}
