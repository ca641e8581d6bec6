/*
 * Serializable description of one user list: identity, owner id and name, list name, description,
 * privacy, type, tags, cover images, counters, a short link and the flags IsOwner, IsLiked,
 * IsFeatured and ItemExist. Every accessor reads or writes one field directly, and toString
 * renders all nineteen fields as one line of text.
 */
package com.pelrilia.app.model.userlist;

import java.io.Serializable;
import java.util.List;

public class UserList implements Serializable {
    private String CreatedTime;
    private String Description;
    private int Id;
    private String Image;
    /**
     * Images and Tags hold the caller's list references as set, so serializing this object works
     * only if those lists are themselves serializable.
     */
    private List<String> Images;
    private boolean IsFeatured;
    private boolean IsLiked;
    private boolean IsOwner;
    /**
     * Set from outside and never derived here from ItemsCount or Images.
     */
    private boolean ItemExist;
    /**
     * Counters are ints that default to 0 when never set, so 0 cannot tell an empty list from a
     * missing value.
     */
    private int ItemsCount;
    private int LikeCounts;
    private String Name;
    /**
     * Unlike IsFeatured or IsLiked this flag lacks the Is prefix, but isPrivate and setPrivate
     * still read and write it.
     */
    private boolean Private;
    private String ShortenLink;
    private List<String> Tags;
    private String UserId;
    private UserListType UserListType;
    private String UserName;
    private int ViewCounts;

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getDescription() {
        return Description;
    }

    public int getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public List<String> getImages() {
        return Images;
    }

    public int getItemsCount() {
        return ItemsCount;
    }

    public int getLikeCounts() {
        return LikeCounts;
    }

    public String getName() {
        return Name;
    }

    public String getShortenLink() {
        return ShortenLink;
    }

    public List<String> getTags() {
        return Tags;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * Fully qualified so it names the enum type rather than the field that shares its simple name.
     */
    public com.pelrilia.app.model.userlist.UserListType getUserListType() {
        return UserListType;
    }

    public String getUserName() {
        return UserName;
    }

    public int getViewCounts() {
        return ViewCounts;
    }

    public boolean isFeatured() {
        return IsFeatured;
    }

    public boolean isItemExist() {
        return ItemExist;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public boolean isOwner() {
        return IsOwner;
    }

    public boolean isPrivate() {
        return Private;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setFeatured(boolean featured) {
        IsFeatured = featured;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    public void setItemExist(boolean itemExist) {
        ItemExist = itemExist;
    }

    public void setItemsCount(int itemsCount) {
        ItemsCount = itemsCount;
    }

    public void setLikeCounts(int likeCounts) {
        LikeCounts = likeCounts;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOwner(boolean owner) {
        IsOwner = owner;
    }

    public void setPrivate(boolean aPrivate) {
        Private = aPrivate;
    }

    public void setShortenLink(String shortenLink) {
        ShortenLink = shortenLink;
    }

    public void setTags(List<String> tags) {
        Tags = tags;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserListType(com.pelrilia.app.model.userlist.UserListType userListType) {
        UserListType = userListType;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setViewCounts(int viewCounts) {
        ViewCounts = viewCounts;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in a fixed order that differs from declaration order;
        // null strings print inside quotes, e.g. Name='null', and Tags and Images use their own
        // list toString.
        return "UserList{" +
                "Id=" + Id +
                ", CreatedTime='" + CreatedTime + '\'' +
                ", Name='" + Name + '\'' +
                ", Description='" + Description + '\'' +
                ", Private=" + Private +
                ", UserListType=" + UserListType +
                ", Image='" + Image + '\'' +
                ", ItemsCount=" + ItemsCount +
                ", ViewCounts=" + ViewCounts +
                ", LikeCounts=" + LikeCounts +
                ", IsOwner=" + IsOwner +
                ", IsLiked=" + IsLiked +
                ", IsFeatured=" + IsFeatured +
                ", Tags=" + Tags +
                ", UserId='" + UserId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", ItemExist=" + ItemExist +
                ", Images=" + Images +
                ", ShortenLink='" + ShortenLink + '\'' +
                '}';
    }
}
