/*
 * Gathers the data for one series: identifiers, ratings, Fa-prefixed and original names, dates,
 * networks and companies, status and certification. It also holds lists of image strings,
 * SeriesSeason objects, MovieCasts and MovieTrailer videos, plus like and wish-list flags, a
 * LikedValue, totals for comments, likes and dislikes, and a ShortenLink string. The class only
 * stores values: getters return fields as they are, and setters overwrite them with no checks or
 * derived values. Unlike SeriesSeason and SeriesEpisode, it does not implement Serializable, so an
 * instance cannot go through Java object serialization even though its seasons can.
 */
package com.pelrilia.app.model.tvseries;

import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.model.movie.MovieTrailer;

import java.util.List;

public class SeriesDetails {
    private String Id;
    /**
     * ImdbRating and ImdbVotes are strings, so comparing or averaging them needs parsing; as text,
     * "9.1" sorts after "10.0".
     */
    private String ImdbRating;
    private String ImdbVotes;
    private String OriginCountry;
    private String CreatedBy;
    private String FaGenres;
    private String FaOverview;
    private String FaName;
    private String FirstAirDate;
    /**
     * IsFree and Dubbed are primitives that read false until set; IsFree is exposed through isFree
     * and setFree.
     */
    private boolean IsFree;
    private boolean Dubbed;
    private String Networks;
    private String Name;
    private String OriginalLanguage;
    private String EpisodeRunTime;
    private String PosterPath;
    private String ProductionCompanies;
    private String LastAirDate;
    private String Status;
    private String Certification;
    /**
     * NumberOfSeasons is a string kept apart from Seasons, so nothing makes it match
     * getSeasons().size().
     */
    private String NumberOfSeasons;
    /**
     * The four lists have no initializer, so they are null until set; code that loops over them
     * has to check for null first.
     */
    private List<String> Images;
    private List<SeriesSeason> Seasons;
    private List<MovieCasts> Casts;
    private List<MovieTrailer> Videos;
    private boolean IsLiked;
    /**
     * A byte, so it holds -128 to 127. An int passed to setLikedValue needs an explicit cast, and
     * (byte) 200 becomes -56.
     */
    private byte LikedValue;
    private boolean IsInTheWishList;
    /**
     * The counters are plain ints starting at 0. Their setters replace the value rather than add
     * to it, so incrementing means passing getTotalLike() + 1 back to setTotalLike.
     */
    private int TotalComment;
    private int TotalLike;
    private int TotalDislike;
    private String ShortenLink;





    /**
     * Returns the stored list itself, so a caller that adds or removes casts changes this object's
     * data.
     */
    public List<MovieCasts> getCasts() {
        return Casts;
    }

    public String getCertification() {
        return Certification;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getEpisodeRunTime() {
        return EpisodeRunTime;
    }

    public String getFaGenres() {
        return FaGenres;
    }

    public String getFaName() {
        return FaName;
    }

    public String getFaOverview() {
        return FaOverview;
    }

    public String getFirstAirDate() {
        return FirstAirDate;
    }

    public String getId() {
        return Id;
    }

    public List<String> getImages() {
        return Images;
    }

    public String getImdbRating() {
        return ImdbRating;
    }

    public String getImdbVotes() {
        return ImdbVotes;
    }

    public String getLastAirDate() {
        return LastAirDate;
    }

    public byte getLikedValue() {
        return LikedValue;
    }

    public String getName() {
        return Name;
    }

    public String getNetworks() {
        return Networks;
    }

    public String getNumberOfSeasons() {
        return NumberOfSeasons;
    }

    public String getOriginCountry() {
        return OriginCountry;
    }

    public String getOriginalLanguage() {
        return OriginalLanguage;
    }

    public String getPosterPath() {
        return PosterPath;
    }

    public String getProductionCompanies() {
        return ProductionCompanies;
    }

    public List<SeriesSeason> getSeasons() {
        return Seasons;
    }

    public String getShortenLink() {
        return ShortenLink;
    }

    public String getStatus() {
        return Status;
    }

    public int getTotalComment() {
        return TotalComment;
    }

    public int getTotalDislike() {
        return TotalDislike;
    }

    public int getTotalLike() {
        return TotalLike;
    }

    public List<MovieTrailer> getVideos() {
        return Videos;
    }

    public boolean isDubbed() {
        return Dubbed;
    }

    public boolean isFree() {
        return IsFree;
    }

    /**
     * The getter and setter drop the Is prefix: the value is read with isInTheWishList and written
     * with setInTheWishList.
     */
    public boolean isInTheWishList() {
        return IsInTheWishList;
    }

    /**
     * IsLiked and LikedValue are separate fields; setting one leaves the other unchanged.
     */
    public boolean isLiked() {
        return IsLiked;
    }

    public void setCasts(List<MovieCasts> casts) {
        Casts = casts;
    }

    public void setCertification(String certification) {
        Certification = certification;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setDubbed(boolean dubbed) {
        Dubbed = dubbed;
    }

    public void setEpisodeRunTime(String episodeRunTime) {
        EpisodeRunTime = episodeRunTime;
    }

    public void setFaGenres(String faGenres) {
        FaGenres = faGenres;
    }

    public void setFaName(String faName) {
        FaName = faName;
    }

    public void setFaOverview(String faOverview) {
        FaOverview = faOverview;
    }

    public void setFirstAirDate(String firstAirDate) {
        FirstAirDate = firstAirDate;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    public void setImdbRating(String imdbRating) {
        ImdbRating = imdbRating;
    }

    public void setImdbVotes(String imdbVotes) {
        ImdbVotes = imdbVotes;
    }

    public void setInTheWishList(boolean inTheWishList) {
        IsInTheWishList = inTheWishList;
    }

    public void setLastAirDate(String lastAirDate) {
        LastAirDate = lastAirDate;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public void setLikedValue(byte likedValue) {
        LikedValue = likedValue;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNetworks(String networks) {
        Networks = networks;
    }

    public void setNumberOfSeasons(String numberOfSeasons) {
        NumberOfSeasons = numberOfSeasons;
    }

    public void setOriginCountry(String originCountry) {
        OriginCountry = originCountry;
    }

    public void setOriginalLanguage(String originalLanguage) {
        OriginalLanguage = originalLanguage;
    }

    public void setPosterPath(String posterPath) {
        PosterPath = posterPath;
    }

    public void setProductionCompanies(String productionCompanies) {
        ProductionCompanies = productionCompanies;
    }

    /**
     * Stores the caller's list as it is, so the SeriesSeason and SeriesEpisode objects inside it
     * are shared, not copied.
     */
    public void setSeasons(List<SeriesSeason> seasons) {
        Seasons = seasons;
    }

    public void setShortenLink(String shortenLink) {
        ShortenLink = shortenLink;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Accepts any int, negative values included, since no range check is made.
     */
    public void setTotalComment(int totalComment) {
        TotalComment = totalComment;
    }

    public void setTotalDislike(int totalDislike) {
        TotalDislike = totalDislike;
    }

    public void setTotalLike(int totalLike) {
        TotalLike = totalLike;
    }

    public void setVideos(List<MovieTrailer> videos) {
        Videos = videos;
    }
}
