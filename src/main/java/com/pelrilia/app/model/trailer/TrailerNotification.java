/*
 * Holds one notification about a title: id, name, poster, genre, year and message strings, a
 * WishList flag, a TypeOfMedia and one MovieTrailer. Every field is plain storage. The trailer is
 * kept by reference, so changes made after setTrailer through the caller's MovieTrailer object
 * show up here. Java serialization of an instance also needs TypeOfMedia and, when Trailer is
 * non-null, MovieTrailer to be serializable; otherwise writeObject throws
 * NotSerializableException.
 */
package com.pelrilia.app.model.trailer;

import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.MovieTrailer;

import java.io.Serializable;

public class TrailerNotification implements Serializable {
    private String Id;
    private String Name;
    private String Poster;
    private String Genre;
    private String Year;
    private String Message;
    private boolean WishList;
    /**
     * This is the only lower-case field, so setType uses this.type because its parameter has the
     * same name.
     */
    private TypeOfMedia type;
    private MovieTrailer Trailer;

    public String getGenre() {
        return Genre;
    }

    public String getId() {
        return Id;
    }

    public String getMessage() {
        return Message;
    }

    public String getName() {
        return Name;
    }

    public String getPoster() {
        return Poster;
    }

    public MovieTrailer getTrailer() {
        return Trailer;
    }

    public TypeOfMedia getType() {
        return type;
    }

    public String getYear() {
        return Year;
    }

    public boolean isWishList() {
        return WishList;
    }

    public void setGenre(String genre) {
        Genre = genre;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setTrailer(MovieTrailer trailer) {
        Trailer = trailer;
    }

    public void setType(TypeOfMedia type) {
        this.type = type;
    }

    public void setWishList(boolean wishList) {
        WishList = wishList;
    }

    public void setYear(String year) {
        Year = year;
    }
}
