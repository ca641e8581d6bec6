/*
 * Describes one trailer entry: its own id, date, file, name, cover and genres, the id and name of
 * a related movie, and a TrailerType. Every value except the type is a string, with no parsing or
 * checks. Because the class is Serializable, its TrailerType enum value is written by constant
 * name.
 */
package com.pelrilia.app.model.trailer;

import java.io.Serializable;

public class TrailerItems implements Serializable {


    private String Id;
    private String Date;
    private String File;
    private String Name;
    private String Cover;
    private String Genres;
    /**
     * MovieId and MovieName are set apart from Id and Name, so nothing keeps the two pairs
     * consistent with each other.
     */
    private String MovieId;
    private String MovieName;
    /**
     * The field and the enum share the name TrailerType, so the accessors write the enum fully
     * qualified.
     */
    private TrailerType TrailerType;

    public String getCover() {
        return Cover;
    }

    public String getDate() {
        return Date;
    }

    public String getFile() {
        return File;
    }

    public String getGenres() {
        return Genres;
    }

    public String getId() {
        return Id;
    }

    public String getMovieId() {
        return MovieId;
    }

    public String getMovieName() {
        return MovieName;
    }

    public String getName() {
        return Name;
    }

    public com.pelrilia.app.model.trailer.TrailerType getTrailerType() {
        return TrailerType;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setFile(String file) {
        File = file;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setMovieId(String movieId) {
        MovieId = movieId;
    }

    public void setMovieName(String movieName) {
        MovieName = movieName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTrailerType(com.pelrilia.app.model.trailer.TrailerType trailerType) {
        TrailerType = trailerType;
    }
}
