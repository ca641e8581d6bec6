/*
 * Describes one comment, including its author details, like and reply counts, and approval and
 * admin flags. The Children list holds more CommentModel objects, so comments can nest to any
 * depth. Every accessor only reads or writes its field. The boolean accessors drop the "Is"
 * prefix, so isAdmin and setAdmin map to IsAdmin.
 */
package com.pelrilia.app.model.comment;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {
    private boolean IsAdmin;
    private boolean IsApproved;
    /**
     * Null until setChildren is called, so walking the tree must treat both null and empty as "no
     * children". Because the class is Serializable, the list object actually stored must also be
     * serializable, or writing it throws NotSerializableException.
     */
    private List<CommentModel> Children;
    private String Comment;
    private String CreatedTime;
    private String Id;
    /**
     * Read through isLiked and written through setLiked; the two sit far apart in the class.
     */
    private boolean IsLiked;
    /**
     * Both counts are plain ints with no lower bound, and they read 0 until set.
     */
    private int LikeCount;
    private int RepCount;
    private String Title;
    private String UserId;
    private String UserName;
    private int UserPoint;
    /**
     * A string with no format check.
     */
    private String UserProfile;

    public List<CommentModel> getChildren() {
        return Children;
    }

    public String getComment() {
        return Comment;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getId() {
        return Id;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public int getRepCount() {
        return RepCount;
    }

    public String getTitle() {
        return Title;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public int getUserPoint() {
        return UserPoint;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public boolean isApproved() {
        return IsApproved;
    }

    public void setApproved(boolean approved) {
        IsApproved = approved;
    }

    public void setChildren(List<CommentModel> children) {
        Children = children;
    }

    public String getUserProfile() {
        return UserProfile;
    }

    public void setUserProfile(String userProfile) {
        UserProfile = userProfile;
    }

    public void setComment(String Comment) {
        this.Comment = Comment;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public void setRepCount(int RepCount) {
        this.RepCount = RepCount;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setUserPoint(int UserPoint) {
        this.UserPoint = UserPoint;
    }

    public boolean isLiked() {
        return IsLiked;
    }
}
