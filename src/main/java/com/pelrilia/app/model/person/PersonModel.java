/*
 * Holds a person's details as mutable state behind plain getters and setters. These cover dates,
 * two biographies, a home page, pictures, linked movies and TV series, and whether the current
 * user liked the person. No method validates or derives anything, and each getter returns exactly
 * what its setter last stored.
 */
package com.pelrilia.app.model.person;

import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.tvseries.LatestSeries;

import java.io.Serializable;
import java.util.List;

public class PersonModel implements Serializable {
    /**
     * Birthday and Deathday are kept as raw strings and never parsed here, so their format is
     * whatever the setter received, and a null deathday looks the same as one never set.
     */
    private String Birthday;
    private String Deathday;
    private String EnBiography;
    private String FaBiography;
    private String HomePage;
    private String Id;
    /**
     * Defaults to false, so a model built without calling setLikedByCurrentUser reads as not
     * liked.
     */
    private boolean LikedByCurrentUser;
    /**
     * Java serialization of this object succeeds only if the list instances and every element in
     * them are serializable too, which applies to Thumbs and TvShowsList as well.
     */
    private List<LatestMovie> MovieList;
    private String Name;
    private String Picture;
    private String PlaceOfBirth;
    private List<String> Thumbs;
    private List<LatestSeries> TvShowsList;

    public String getBirthday() {
        return Birthday;
    }

    public String getDeathday() {
        return Deathday;
    }

    public String getEnBiography() {
        return EnBiography;
    }

    public String getFaBiography() {
        return FaBiography;
    }

    public String getHomePage() {
        return HomePage;
    }

    public String getId() {
        return Id;
    }

    public List<LatestMovie> getMovieList() {
        return MovieList;
    }

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
    }

    public String getPlaceOfBirth() {
        return PlaceOfBirth;
    }

    public List<String> getThumbs() {
        return Thumbs;
    }

    public List<LatestSeries> getTvShowsList() {
        return TvShowsList;
    }

    public boolean isLikedByCurrentUser()
    {
        return LikedByCurrentUser;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public void setDeathday(String deathday) {
        Deathday = deathday;
    }

    public void setEnBiography(String enBiography) {
        EnBiography = enBiography;
    }

    public void setFaBiography(String faBiography) {
        FaBiography = faBiography;
    }

    public void setHomePage(String homePage) {
        HomePage = homePage;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLikedByCurrentUser(boolean likedByCurrentUser) {
        LikedByCurrentUser = likedByCurrentUser;
    }

    public void setMovieList(List<LatestMovie> movieList) {
        MovieList = movieList;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        PlaceOfBirth = placeOfBirth;
    }

    public void setThumbs(List<String> thumbs) {
        Thumbs = thumbs;
    }

    public void setTvShowsList(List<LatestSeries> tvShowsList) {
        TvShowsList = tvShowsList;
    }
}
