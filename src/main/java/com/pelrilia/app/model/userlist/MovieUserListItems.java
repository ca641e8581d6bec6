/*
 * Mutable record for one movie entry inside a user list, holding two identifiers, Id and EntityId,
 * a position, and text display data such as names, genres, ratings, run time and year. It has no
 * behaviour beyond plain field access and, unlike GeneralListItems, is not Serializable.
 */
package com.pelrilia.app.model.userlist;

public class MovieUserListItems {
    private String AddedTime;
    private String EntityId;
    private String FaName;
    private String Genres;
    private String Id;
    /**
     * Ratings and year are strings, so comparing them as text puts "8.5" after "10"; parse them
     * before sorting.
     */
    private String ImdbRate;
    private String Metascore;
    private String Name;
    /**
     * Integer rather than int, so an absent position reads back as null; code that unboxes it must
     * check for that first.
     */
    private Integer Position;
    private String Poster;
    private String RunTime;
    private String Year;

    public String getAddedTime() {
        return AddedTime;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getFaName() {
        return FaName;
    }

    public String getGenres() {
        return Genres;
    }

    public String getId() {
        return Id;
    }

    public String getImdbRate() {
        return ImdbRate;
    }

    public String getMetascore() {
        return Metascore;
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

    public String getYear() {
        return Year;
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

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImdbRate(String imdbRate) {
        ImdbRate = imdbRate;
    }

    public void setMetascore(String metascore) {
        Metascore = metascore;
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

    public void setYear(String year) {
        Year = year;
    }
}
