/*
 * Describes one season as held in SeriesDetails' Seasons list: air date, a numeric SeasonId and
 * SeasonNumber, name, overview, poster path, an EpisodeCount string and the Episodes list. Because
 * it is Serializable, serializing a season also serializes its SeriesEpisode objects.
 */
package com.pelrilia.app.model.tvseries;

import java.io.Serializable;
import java.util.List;

public class SeriesSeason implements Serializable {
    private String AirDate;
    private int SeasonId;
    private String Name;
    private String Overview;
    private String PosterPath;
    /**
     * SeasonNumber and SeasonId are ints and read 0 until set.
     */
    private int SeasonNumber;
    /**
     * EpisodeCount is a string and is not derived from Episodes, so it can differ from
     * getEpisodes().size(); for example, a count of "10" alongside an empty or null list.
     */
    private String EpisodeCount;

    private List<SeriesEpisode> Episodes;

    public String getAirDate() {
        return AirDate;
    }

    public String getEpisodeCount() {
        return EpisodeCount;
    }

    public List<SeriesEpisode> getEpisodes() {
        return Episodes;
    }

    public String getName() {
        return Name;
    }

    public String getOverview() {
        return Overview;
    }

    public String getPosterPath() {
        return PosterPath;
    }

    public int getSeasonId() {
        return SeasonId;
    }

    public int getSeasonNumber() {
        return SeasonNumber;
    }

    public void setAirDate(String airDate) {
        AirDate = airDate;
    }

    public void setEpisodeCount(String episodeCount) {
        EpisodeCount = episodeCount;
    }

    public void setEpisodes(List<SeriesEpisode> episodes) {
        Episodes = episodes;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOverview(String overview) {
        Overview = overview;
    }

    public void setPosterPath(String posterPath) {
        PosterPath = posterPath;
    }

    public void setSeasonId(int seasonId) {
        SeasonId = seasonId;
    }

    public void setSeasonNumber(int seasonNumber) {
        SeasonNumber = seasonNumber;
    }
}
