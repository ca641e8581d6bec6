/*
 * Describes one episode as held in a SeriesSeason's Episodes list: number, air date, id, name,
 * still image path, a Watched flag and a list of MovieDownloadLinks. It is Serializable, so
 * writing an episode also writes its download list, whose elements must be serializable too.
 */
package com.pelrilia.app.model.tvseries;

import com.pelrilia.app.model.movie.MovieDownloadLinks;

import java.io.Serializable;
import java.util.List;

public class SeriesEpisode implements Serializable {

    /**
     * The episode number is text, so ordering by it as a string puts "10" before "2"; parse it to
     * get numeric order.
     */
    private String EpisodeNumber;
    private String AirDate;
    private String EpisodeId;
    private String Name;
    private String StillPath;
    private boolean Watched;
    private List<MovieDownloadLinks> DownloadLinks;


    public String getAirDate() {
        return AirDate;
    }

    public List<MovieDownloadLinks> getDownloadLinks() {
        return DownloadLinks;
    }

    public String getEpisodeId() {
        return EpisodeId;
    }

    public String getEpisodeNumber() {
        return EpisodeNumber;
    }

    public String getName() {
        return Name;
    }

    public String getStillPath() {
        return StillPath;
    }

    public boolean isWatched() {
        return Watched;
    }

    public void setAirDate(String airDate) {
        AirDate = airDate;
    }

    /**
     * Keeps the given list itself, not a copy, so later edits to that list show through
     * getDownloadLinks.
     */
    public void setDownloadLinks(List<MovieDownloadLinks> downloadLinks) {
        DownloadLinks = downloadLinks;
    }

    public void setEpisodeId(String episodeId) {
        EpisodeId = episodeId;
    }

    public void setEpisodeNumber(String episodeNumber) {
        EpisodeNumber = episodeNumber;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStillPath(String stillPath) {
        StillPath = stillPath;
    }

    public void setWatched(boolean watched) {
        Watched = watched;
    }
}
