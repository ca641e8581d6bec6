/*
 * Describes one entry in a list of users who liked something: the user's ids, full name, profile
 * picture and its thumbnail, a point count, an admin flag, and a creation time kept as an unparsed
 * string. Every accessor only reads or writes its field, so no field is derived from another.
 */
package com.pelrilia.app.model.like;

public class UserLikeListModel {

    private String CreatedTime;
    /**
     * Read through isAdmin and written through setAdmin, without the "Is" prefix; it reads false
     * until set.
     */
    private boolean IsAdmin;
    private String FullName;
    /**
     * Id and UserId are separate strings, and this class never checks that they match or differ.
     */
    private String Id;
    private String ProfilePicture;
    private String ProfilePictureThumb;
    private String UserId;
    /**
     * It reads 0 until set, and the setter accepts any int.
     */
    private int UserPoint;

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getFullName() {
        return FullName;
    }

    public String getId() {
        return Id;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public String getProfilePictureThumb() {
        return ProfilePictureThumb;
    }

    public String getUserId() {
        return UserId;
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

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setProfilePicture(String ProfilePicture) {
        this.ProfilePicture = ProfilePicture;
    }

    public void setProfilePictureThumb(String ProfilePictureThumb) {
        this.ProfilePictureThumb = ProfilePictureThumb;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setUserPoint(int UserPoint) {
        this.UserPoint = UserPoint;
    }
}
