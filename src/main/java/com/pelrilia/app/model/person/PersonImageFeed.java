/*
 * Holds one image entry for a person together with the image's display data and the movies, names
 * and TV series linked to it, as plain mutable state behind paired getters and setters. No method
 * checks or changes a value, so every field stays null, or 0 for the index, until its setter runs.
 * Unlike the other two person models, it does not implement Serializable.
 */
package com.pelrilia.app.model.person;

import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.model.tvseries.LatestSeries;

import java.util.List;

public class PersonImageFeed {
    private String Image;
    private String ImageCaption;
    /**
     * Height and width are stored as strings, so a caller doing arithmetic on them must parse them
     * first and handle a null or non-numeric value.
     */
    private String ImageHeight;
    private String ImageTitle;
    private String ImageWidth;
    /**
     * Stays 0 until setIndex is called, so an unset index cannot be told apart from a real index
     * of 0.
     */
    private int Index;
    private String PersonId;
    private String PersonName;
    private String PersonProfilePicture;
    private List<LatestMovie> RelatedMovies;
    private List<MovieCasts> RelatedNames;
    private List<LatestSeries> RelatedTvShows;

    public String getImage() {
        return Image;
    }

    public String getImageCaption() {
        return ImageCaption;
    }

    public String getImageHeight() {
        return ImageHeight;
    }

    public String getImageTitle() {
        return ImageTitle;
    }

    public String getImageWidth() {
        return ImageWidth;
    }

    public int getIndex() {
        return Index;
    }

    public String getPersonId() {
        return PersonId;
    }

    public String getPersonName() {
        return PersonName;
    }

    public String getPersonProfilePicture() {
        return PersonProfilePicture;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this feed;
     * the same holds for the other two list getters and for the lists passed to the setters.
     */
    public List<LatestMovie> getRelatedMovies() {
        return RelatedMovies;
    }

    public List<MovieCasts> getRelatedNames() {
        return RelatedNames;
    }

    public List<LatestSeries> getRelatedTvShows() {
        return RelatedTvShows;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setImageCaption(String imageCaption) {
        ImageCaption = imageCaption;
    }

    public void setImageHeight(String imageHeight) {
        ImageHeight = imageHeight;
    }

    public void setImageTitle(String imageTitle) {
        ImageTitle = imageTitle;
    }

    public void setImageWidth(String imageWidth) {
        ImageWidth = imageWidth;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public void setPersonId(String personId) {
        PersonId = personId;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public void setPersonProfilePicture(String personProfilePicture) {
        PersonProfilePicture = personProfilePicture;
    }

    public void setRelatedMovies(List<LatestMovie> relatedMovies) {
        RelatedMovies = relatedMovies;
    }

    public void setRelatedNames(List<MovieCasts> relatedNames) {
        RelatedNames = relatedNames;
    }

    public void setRelatedTvShows(List<LatestSeries> relatedTvShows) {
        RelatedTvShows = relatedTvShows;
    }
}
