/*
 * Mutable record of one viewed title. It holds display data (name, poster and backdrop paths,
 * genre text, year, visit time) and series position (season and episode ids and numbers). It also
 * holds playback progress as the CurrentTime and TotalTime longs. It implements Serializable, so
 * Java object serialization can write an instance whole. Fields have only Java's defaults, so
 * unset ints read 0, the boolean reads false and strings read null.
 */
package com.pelrilia.app.model.history;

import java.io.Serializable;

public class WatchingHistory implements Serializable {

    private String BackDrop;
    /**
     * Nothing here keeps CurrentTime within TotalTime or converts between units; each long is
     * stored exactly as set.
     */
    private long CurrentTime;
    private int EpisodeId;
    private int EpisodeNumber;
    private String FaGenre;
    private int Id;
    private MovieType MovieType;
    private String Name;
    private String PosterPath;
    private int SeasonId;
    private int SeasonNumber;
    private long TotalTime;
    private boolean Turkish;
    private String VisitTime;
    private String Year;

    public String getBackDrop() {
        return BackDrop;
    }

    public long getCurrentTime() {
        return CurrentTime;
    }

    public int getEpisodeId() {
        return EpisodeId;
    }

    public int getEpisodeNumber() {
        return EpisodeNumber;
    }

    public String getFaGenre() {
        return FaGenre;
    }

    /**
     * Returns Id as decimal text rather than the int that setId stores; e.g. setId(42) then
     * getId() gives "42". The String form matches the type that MediaAccessRequest uses for
     * MediaId.
     */
    public String getId() {
        return String.valueOf(Id);
    }

    public MovieType getMovieType() {
        return MovieType;
    }

    public String getName() {
        return Name;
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

    public long getTotalTime() {
        return TotalTime;
    }

    public String getVisitTime() {
        return VisitTime;
    }

    public String getYear() {
        return Year;
    }

    public boolean isTurkish() {
        return Turkish;
    }

    public void setBackDrop(String backDrop) {
        BackDrop = backDrop;
    }

    public void setCurrentTime(long currentTime) {
        CurrentTime = currentTime;
    }

    public void setEpisodeId(int episodeId) {
        EpisodeId = episodeId;
    }

    public void setEpisodeNumber(int episodeNumber) {
        EpisodeNumber = episodeNumber;
    }

    public void setFaGenre(String faGenre) {
        FaGenre = faGenre;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMovieType(MovieType movieType) {
        MovieType = movieType;
    }

    public void setName(String name) {
        Name = name;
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

    public void setTotalTime(long totalTime) {
        TotalTime = totalTime;
    }

    public void setTurkish(boolean turkish) {
        Turkish = turkish;
    }

    public void setVisitTime(String visitTime) {
        VisitTime = visitTime;
    }

    public void setYear(String year) {
        Year = year;
    }
}
