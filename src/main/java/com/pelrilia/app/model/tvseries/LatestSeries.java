/*
 * Holds one series list entry: FaName and Name, backdrop, poster, ImdbId, genres, a TvShowId and
 * an IsFree flag. Every value except the flag is a string, stored as given.
 */
package com.pelrilia.app.model.tvseries;

public class LatestSeries {

    private String FaName;
    private String BackDrop;
    private String ImdbId;
    /**
     * Exposed through isFree and setFree, so the JavaBeans property name is free, not IsFree; an
     * unset value reads as false.
     */
    private boolean IsFree;
    private String Name;
    private String Poster;
    private String TvShowId;
    /**
     * Genres is a single string, not a list, so a reader must split it to get separate genres.
     */
    private String Genres;

    public String getBackDrop() {
        return BackDrop;
    }

    public String getFaName() {
        return FaName;
    }

    public String getGenres() {
        return Genres;
    }

    public String getImdbId() {
        return ImdbId;
    }

    public String getName() {
        return Name;
    }

    public String getPoster() {
        return Poster;
    }

    public String getTvShowId() {
        return TvShowId;
    }

    public boolean isFree() {
        return IsFree;
    }

    public void setBackDrop(String backDrop) {
        BackDrop = backDrop;
    }

    public void setFaName(String faName) {
        FaName = faName;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setImdbId(String imdbId) {
        ImdbId = imdbId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setTvShowId(String tvShowId) {
        TvShowId = tvShowId;
    }
}
