/*
 * Serializable row type for one entry of a user list of any kind: it carries every field of the
 * movie, series and person item classes in this package except FaName, plus a UserListType tag in
 * the field type. Accessors only read and write fields, so fields that do not apply to an item's
 * kind simply stay null.
 */
package com.pelrilia.app.model.userlist;

import java.io.Serializable;

public class GeneralListItems implements Serializable {
    private String AddedTime;
    private String EntityId;
    private String FirstAirDate;
    private String Genres;
    private String Id;
    private String Image;
    /**
     * Ratings, dates, run time and year are all held as text, so any numeric ordering or
     * arithmetic needs parsing first, since as strings "10" sorts before "9".
     */
    private String ImdbRate;
    private String LastAirDate;
    private String Metascore;
    private String Name;
    private String Picture;
    /**
     * Boxed Integer, so it can be null when unset; unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer Position;
    private String Poster;
    private String RunTime;
    private String Year;
    /**
     * The only field named in lower case, so its field name and bean property both read type,
     * unlike the capitalised fields beside it.
     */
    private UserListType type;

    public String getAddedTime() {
        return AddedTime;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getFirstAirDate() {
        return FirstAirDate;
    }

    public String getGenres() {
        return Genres;
    }

    public String getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public String getImdbRate() {
        return ImdbRate;
    }

    public String getLastAirDate() {
        return LastAirDate;
    }

    public String getMetascore() {
        return Metascore;
    }

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
    }

    public Integer getPosition() {
        return Position;
    }

    public String getPoster() {
        return Poster;
    }

    public String getRunTime() {
        return RunTime;
    }

    public UserListType getType() {
        return type;
    }

    public String getYear() {
        return Year;
    }

    public void setAddedTime(String addedTime) {
        AddedTime = addedTime;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setFirstAirDate(String firstAirDate) {
        FirstAirDate = firstAirDate;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setImdbRate(String imdbRate) {
        ImdbRate = imdbRate;
    }

    public void setLastAirDate(String lastAirDate) {
        LastAirDate = lastAirDate;
    }

    public void setMetascore(String metascore) {
        Metascore = metascore;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setPosition(Integer position) {
        Position = position;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setRunTime(String runTime) {
        RunTime = runTime;
    }

    public void setType(UserListType type) {
        this.type = type;
    }

    public void setYear(String year) {
        Year = year;
    }
}
