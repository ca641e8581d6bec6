/*
 * Summarises one comment by a user: its text and time, a title, a poster string, and like and
 * reply counts. Unlike CommentModel, its id is an int and the class is not Serializable.
 */
package com.pelrilia.app.model.comment;

public class UserCommented {
    private String Comment;
    private String CommentedTime;
    /**
     * Because this is an int, a missing id reads as 0, which is also a valid int value.
     */
    private int Id;
    private int LikeCount;
    private String Poster;
    /**
     * The name is used as written; the getter and setter follow it exactly.
     */
    private int ReplayCount;
    private String Title;

    public String getComment() {
        return Comment;
    }

    public String getCommentedTime() {
        return CommentedTime;
    }

    public int getId() {
        return Id;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public String getPoster() {
        return Poster;
    }

    public int getReplayCount() {
        return ReplayCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setCommentedTime(String commentedTime) {
        CommentedTime = commentedTime;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public void setReplayCount(int replayCount) {
        ReplayCount = replayCount;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
