/*
 * Plain data holder for one movie entry: strings for names, genres, images, identifiers and year,
 * plus an IsFree flag, all set and read through accessors with no checks. Every string starts null
 * and IsFree starts false until a setter runs.
 */
package com.pelrilia.app.model.movie;

public class LatestMovie {
    private String BackDrop;
    private String FaName;
    private String Genres;
    private String ImdbId;
    /**
     * Exposed as isFree() and setFree(), so JavaBeans-style tools see a property named free, not
     * IsFree.
     */
    private boolean IsFree;
    /**
     * MovieId is a String, not a number, so no numeric parsing or range check happens here.
     */
    private String MovieId;
    private String Name;
    private String Poster;
    /**
     * Year is also a String, so any text, including an empty or non-numeric one, is stored as
     * given.
     */
    private String Year;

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

    public String getMovieId() {
        return MovieId;
    }

    public String getName() {
        return Name;
    }

    public String getPoster() {
        return Poster;
    }

    public String getYear() {
        return Year;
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

    public void setMovieId(String movieId) {
        MovieId = movieId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setYear(String year) {
        Year = year;
    }
}
