/*
 * Mutable holder pairing a TV show id with an episode number, both kept as strings; the
 * constructor sets both and each has a plain getter and setter.
 */
package com.pelrilia.app.model.tvseries;

public class Watched {
    private String TvshowId;
    private String EpisodeNumber;

    public Watched(String tvshowId, String episodeNumber) {
        TvshowId = tvshowId;
        EpisodeNumber = episodeNumber;
    }

    public String getEpisodeNumber() {
        return EpisodeNumber;
    }

    public String getTvshowId() {
        return TvshowId;
    }

    public void setEpisodeNumber(String episodeNumber) {
        EpisodeNumber = episodeNumber;
    }

    public void setTvshowId(String tvshowId) {
        TvshowId = tvshowId;
    }
}
