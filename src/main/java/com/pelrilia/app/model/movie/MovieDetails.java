/*
 * Holds the full detail record for one movie: strings for titles, dates, money and rating figures,
 * int counters for likes, dislikes and comments, flags for per-user state, and lists of cast,
 * director, writer, download link, trailer and image entries. Each field is reached only through
 * its own getter and setter, with no checks, so every value is exactly what was last set. List
 * setters keep the references they are given, and lists stay null until set; primitive fields
 * start at false or 0.
 */
package com.pelrilia.app.model.movie;

import java.util.List;

public class MovieDetails {
    /**
     * Budget, Revenue, Popularity, ImdbRating, ImdbVotes, VoteAverage and VoteCount are all
     * strings, so a caller that compares or sums them must parse them first, and a non-numeric
     * value is stored without complaint.
     */
    private String Budget;
    /**
     * Casts, Directors and Writers all use MovieCasts elements, so each entry carries Id, ImdbId,
     * Name and Profile whatever its role.
     */
    private List<MovieCasts> Casts;
    private String Certification;
    /**
     * Commented is a boxed Boolean, unlike the primitive flags, so it can be null as well as true
     * or false; assigning getCommented() to a boolean while it is null throws
     * NullPointerException.
     */
    private Boolean Commented;
    private List<MovieCasts> Directors;
    /**
     * DownloadLinks and the HasDownloadLinks flag are set independently and nothing here derives
     * one from the other, so a caller changing one must set the other too for them to agree.
     */
    private List<MovieDownloadLinks> DownloadLinks;
    private boolean HasDownloadLinks;
    private String FaTitle;
    private String Genres;
    private String Id;
    /**
     * Images is a list of plain strings, kept as the caller's list and null until setImages runs.
     */
    private List<String> Images;
    private String ImdbRating;
    private String ImdbVotes;
    private boolean IsDubbed;
    private boolean IsFree;
    private boolean IsInTheWishList;
    private boolean IsLiked;
    /**
     * LikedValue is a byte, so it holds only -128 to 127; an int passed through a cast wraps, for
     * example (byte) 200 becomes -56.
     */
    private byte LikedValue;
    /**
     * Metascore is an int that starts at 0, so an unset score reads the same as a stored score of
     * 0.
     */
    private int Metascore;
    private String OriginalLanguage;
    private String Overview;
    private String Popularity;
    private String Poster;
    /**
     * ProductionCompanies and ProductionCountries are single strings, not lists, so any separator
     * inside them is kept as given.
     */
    private String ProductionCompanies;
    private String ProductionCountries;
    /**
     * ReleaseDate, RunTime and Year are strings as well, so no date or duration format is checked
     * here.
     */
    private String ReleaseDate;
    private String Revenue;
    private String RunTime;
    private String ShortenLink;
    private String SubTitle;
    private String Tagline;
    private String Title;
    /**
     * TotalComment, TotalDislike and TotalLike are ints starting at 0; their setters accept any
     * int, negatives included.
     */
    private int TotalComment;
    private int TotalDislike;
    private int TotalLike;
    /**
     * Videos holds MovieTrailer entries, each with Id, File, Name and Cover strings.
     */
    private List<MovieTrailer> Videos;
    private String VoteAverage;
    private String VoteCount;
    /**
     * Watched has no Is prefix like IsLiked or IsFree, yet it is still read through isWatched().
     */
    private boolean Watched;
    private List<MovieCasts> Writers;
    private String Year;

    public String getBudget() {
        return Budget;
    }

    public List<MovieCasts> getCasts() {
        return Casts;
    }

    public String getCertification() {
        return Certification;
    }

    /**
     * Returns the wrapper object itself, so callers should test for null before unboxing.
     */
    public Boolean getCommented() {
        return Commented;
    }

    public List<MovieCasts> getDirectors() {
        return Directors;
    }

    public List<MovieDownloadLinks> getDownloadLinks() {
        return DownloadLinks;
    }

    public String getFaTitle() {
        return FaTitle;
    }

    public String getGenres() {
        return Genres;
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

    /**
     * Returns the raw byte; callers that widen it to int keep its sign, so -1 stays -1.
     */
    public byte getLikedValue() {
        return LikedValue;
    }

    public int getMetascore() {
        return Metascore;
    }

    public String getOriginalLanguage() {
        return OriginalLanguage;
    }

    public String getOverview() {
        return Overview;
    }

    public String getPopularity() {
        return Popularity;
    }

    public String getPoster() {
        return Poster;
    }

    public String getProductionCompanies() {
        return ProductionCompanies;
    }

    public String getProductionCountries() {
        return ProductionCountries;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public String getRevenue() {
        return Revenue;
    }

    public String getRunTime() {
        return RunTime;
    }

    public String getShortenLink() {
        return ShortenLink;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getTagline() {
        return Tagline;
    }

    public String getTitle() {
        return Title;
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

    public String getVoteAverage() {
        return VoteAverage;
    }

    public String getVoteCount() {
        return VoteCount;
    }

    public List<MovieCasts> getWriters() {
        return Writers;
    }

    public String getYear() {
        return Year;
    }

    public boolean isDubbed() {
        return IsDubbed;
    }

    public boolean isFree() {
        return IsFree;
    }

    /**
     * The getter keeps the full field name after "is", so JavaBeans-style tools see a property
     * named hasDownloadLinks.
     */
    public boolean isHasDownloadLinks() {
        return HasDownloadLinks;
    }

    /**
     * The getter and setInTheWishList drop the field's Is prefix, giving the property name
     * inTheWishList.
     */
    public boolean isInTheWishList() {
        return IsInTheWishList;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public boolean isWatched() {
        return Watched;
    }

    public void setBudget(String budget) {
        Budget = budget;
    }

    public void setCasts(List<MovieCasts> casts) {
        Casts = casts;
    }

    public void setCertification(String certification) {
        Certification = certification;
    }

    public void setCommented(Boolean commented) {
        Commented = commented;
    }

    public void setDirectors(List<MovieCasts> directors) {
        Directors = directors;
    }

    public void setDownloadLinks(List<MovieDownloadLinks> downloadLinks) {
        DownloadLinks = downloadLinks;
    }

    /**
     * Writes the IsDubbed field; the setter name omits the Is prefix, matching isDubbed().
     */
    public void setDubbed(boolean dubbed) {
        IsDubbed = dubbed;
    }

    public void setFaTitle(String faTitle) {
        FaTitle = faTitle;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setHasDownloadLinks(boolean hasDownloadLinks) {
        HasDownloadLinks = hasDownloadLinks;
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

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    /**
     * Takes a byte parameter, so an int argument must be cast explicitly and any value outside
     * -128 to 127 wraps.
     */
    public void setLikedValue(byte likedValue) {
        LikedValue = likedValue;
    }

    public void setMetascore(int metascore) {
        Metascore = metascore;
    }

    public void setOriginalLanguage(String originalLanguage) {
        OriginalLanguage = originalLanguage;
    }

    public void setOverview(String overview) {
        Overview = overview;
    }

    public void setPopularity(String popularity) {
        Popularity = popularity;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setProductionCompanies(String productionCompanies) {
        ProductionCompanies = productionCompanies;
    }

    public void setProductionCountries(String productionCountries) {
        ProductionCountries = productionCountries;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public void setRevenue(String revenue) {
        Revenue = revenue;
    }

    public void setRunTime(String runTime) {
        RunTime = runTime;
    }

    public void setShortenLink(String shortenLink) {
        ShortenLink = shortenLink;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public void setTagline(String tagline) {
        Tagline = tagline;
    }

    public void setTitle(String title) {
        Title = title;
    }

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

    public void setVoteAverage(String voteAverage) {
        VoteAverage = voteAverage;
    }

    public void setVoteCount(String voteCount) {
        VoteCount = voteCount;
    }

    public void setWatched(boolean watched) {
        Watched = watched;
    }

    public void setWriters(List<MovieCasts> writers) {
        Writers = writers;
    }

    public void setYear(String year) {
        Year = year;
    }
}
