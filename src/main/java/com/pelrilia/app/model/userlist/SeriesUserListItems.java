/*
 * Mutable record for one series entry in a user list, with two identifiers, a position, names
 * including FaName, genres, rating, run time, air dates and both an Image and a Poster string. It
 * only stores values; unlike the movie record it has FirstAirDate, LastAirDate and Image but no
 * Year or Metascore.
 */
package com.pelrilia.app.model.userlist;

public class SeriesUserListItems {
    private String AddedTime;
    private String EntityId;
    private String FaName;
    /**
     * Air dates and AddedTime are kept as raw strings with no parsing here, so their format is
     * whatever the setter was given.
     */
    private String FirstAirDate;
    private String Genres;
    private String Id;
    private String Image;
    private String ImdbRate;
    private String LastAirDate;
    private String Name;
    /**
     * Boxed Integer that stays null until set; reading it into an int without a null check throws
     * NullPointerException.
     */
    private Integer Position;
    private String Poster;
    private String RunTime;

    public String getAddedTime() {
        return AddedTime;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getFaName() {
        return FaName;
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

    public String getName() {
        return Name;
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

    public void setAddedTime(String addedTime) {
        AddedTime = addedTime;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setFaName(String faName) {
        FaName = faName;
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

    public void setName(String name) {
        Name = name;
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
}
