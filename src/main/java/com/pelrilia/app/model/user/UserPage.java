/*
 * Holds the data for one user's public page: points, name, avatar, join date, an admin flag, and
 * for each activity kind a count paired with a list of strings. Counts and lists are set
 * separately and nothing ties them together, so a count need not equal its list's size. Lists
 * start as null, not empty. Setters store the list reference they are given, so callers that
 * iterate must check for null.
 */
package com.pelrilia.app.model.user;

import java.util.List;

public class UserPage {

    /**
     * Point is an int, as in Details, while Profile keeps points as a String.
     */
    private int Point;
    private String FullName;
    /**
     * Avatar is a plain String here, not this package's Avatar class, which holds a list of
     * strings.
     */
    private String Avatar;
    /**
     * JoinDate is kept as text; no date parsing or validation happens in this class.
     */
    private String JoinDate;
    private int LikedMoviesCount;

    private int CommentedMoviesCount;
    /**
     * WatchedMoviesCount has no matching list, unlike the other counts.
     */
    private int WatchedMoviesCount;
    private int LikedTvShowsCount;
    /**
     * Count names do not all match their lists: CommentedTvShowCount pairs with CommentedTvShows,
     * LikedRjCount with LikedRjMusic, and LikedPersonCount with LikedPerson. Search for both names
     * when changing one.
     */
    private int CommentedTvShowCount;
    private int LikedRjCount;
    private int LikedFMusicCount;
    private int UserListCount;
    private int LikedPersonCount;
    private boolean IsAdmin;

    /**
     * Because each list starts as null, a list never set and one set to null cannot be told apart.
     * Getters return whatever was last set, including null.
     */
    private List<String> LikedMovies = null;
    private List<String> CommentedMovies = null;
    private List<String> LikedTvShows = null;
    private List<String> CommentedTvShows = null;
    private List<String> LikedRjMusic = null;
    private List<String> LikedFMusic = null;
    private List<String> UserList = null;
    private List<String> LikedPerson = null;

    public String getAvatar() {
        return Avatar;
    }

    public List<String> getCommentedMovies() {
        return CommentedMovies;
    }

    public int getCommentedMoviesCount() {
        return CommentedMoviesCount;
    }

    public int getCommentedTvShowCount() {
        return CommentedTvShowCount;
    }

    public List<String> getCommentedTvShows() {
        return CommentedTvShows;
    }

    public String getFullName() {
        return FullName;
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public List<String> getLikedFMusic() {
        return LikedFMusic;
    }

    public int getLikedFMusicCount() {
        return LikedFMusicCount;
    }

    public List<String> getLikedMovies() {
        return LikedMovies;
    }

    public int getLikedMoviesCount() {
        return LikedMoviesCount;
    }

    public List<String> getLikedPerson() {
        return LikedPerson;
    }

    public int getLikedPersonCount() {
        return LikedPersonCount;
    }

    public int getLikedRjCount() {
        return LikedRjCount;
    }

    public List<String> getLikedRjMusic() {
        return LikedRjMusic;
    }

    public List<String> getLikedTvShows() {
        return LikedTvShows;
    }

    public int getLikedTvShowsCount() {
        return LikedTvShowsCount;
    }

    public int getPoint() {
        return Point;
    }

    public List<String> getUserList() {
        return UserList;
    }

    public int getUserListCount() {
        return UserListCount;
    }

    public int getWatchedMoviesCount() {
        return WatchedMoviesCount;
    }

    /**
     * isAdmin reads the IsAdmin field, and its setter is setAdmin, dropping the Is prefix.
     */
    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setCommentedMovies(List<String> commentedMovies) {
        CommentedMovies = commentedMovies;
    }

    public void setCommentedMoviesCount(int commentedMoviesCount) {
        CommentedMoviesCount = commentedMoviesCount;
    }

    public void setCommentedTvShowCount(int commentedTvShowCount) {
        CommentedTvShowCount = commentedTvShowCount;
    }

    public void setCommentedTvShows(List<String> commentedTvShows) {
        CommentedTvShows = commentedTvShows;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setJoinDate(String joinDate) {
        JoinDate = joinDate;
    }

    public void setLikedFMusic(List<String> likedFMusic) {
        LikedFMusic = likedFMusic;
    }

    public void setLikedFMusicCount(int likedFMusicCount) {
        LikedFMusicCount = likedFMusicCount;
    }

    public void setLikedMovies(List<String> likedMovies) {
        LikedMovies = likedMovies;
    }

    public void setLikedMoviesCount(int likedMoviesCount) {
        LikedMoviesCount = likedMoviesCount;
    }

    public void setLikedPerson(List<String> likedPerson) {
        LikedPerson = likedPerson;
    }

    public void setLikedPersonCount(int likedPersonCount) {
        LikedPersonCount = likedPersonCount;
    }

    public void setLikedRjCount(int likedRjCount) {
        LikedRjCount = likedRjCount;
    }

    public void setLikedRjMusic(List<String> likedRjMusic) {
        LikedRjMusic = likedRjMusic;
    }

    public void setLikedTvShows(List<String> likedTvShows) {
        LikedTvShows = likedTvShows;
    }

    public void setLikedTvShowsCount(int likedTvShowsCount) {
        LikedTvShowsCount = likedTvShowsCount;
    }

    public void setPoint(int point) {
        Point = point;
    }

    public void setUserList(List<String> userList) {
        UserList = userList;
    }

    public void setUserListCount(int userListCount) {
        UserListCount = userListCount;
    }

    /**
     * No setter checks its argument, so negative counts and null strings or lists are stored as
     * given.
     */
    public void setWatchedMoviesCount(int watchedMoviesCount) {
        WatchedMoviesCount = watchedMoviesCount;
    }
}
