/*
 * Holds one box-office entry as eight strings: Genres, Gross, MovieId, Name, Poster, Week, Weekend
 * and Year. Each is null until set and is read back unchanged, with no checks.
 */
package com.pelrilia.app.model.movie;

public class UsBoxOfficeMovie {
    private String Genres;
    /**
     * Gross is a String, so any currency symbols or separators are stored as given and must be
     * parsed away before arithmetic.
     */
    private String Gross;
    private String MovieId;
    private String Name;
    private String Poster;
    /**
     * Week and Weekend are separate strings; nothing here relates one to the other or checks their
     * format.
     */
    private String Week;
    private String Weekend;
    private String Year;

    public String getGenres() {
        return Genres;
    }

    public String getGross() {
        return Gross;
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

    public String getWeek() {
        return Week;
    }

    public String getWeekend() {
        return Weekend;
    }

    public String getYear() {
        return Year;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setGross(String gross) {
        Gross = gross;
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

    public void setWeek(String week) {
        Week = week;
    }

    public void setWeekend(String weekend) {
        Weekend = weekend;
    }

    public void setYear(String year) {
        Year = year;
    }
}
