/*
 * Mutable holder for the values that describe a user list being created: name, description,
 * privacy flag, tags, list type and an integer id, each read and written through a plain getter
 * and setter pair.
 */
package com.pelrilia.app.model.userlist;

import java.util.List;

public class CreateList {
    private String Description;
    private int Id;
    private boolean IsPrivate;
    private String Name;
    private List<String> Tags;
    private UserListType UserListType;

    public String getDescription() {
        return Description;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public List<String> getTags() {
        return Tags;
    }

    public com.pelrilia.app.model.userlist.UserListType getUserListType() {
        return UserListType;
    }

    public boolean isPrivate() {
        return IsPrivate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPrivate(boolean aPrivate) {
        IsPrivate = aPrivate;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getTags.
     */
    public void setTags(List<String> tags) {
        Tags = tags;
    }

    public void setUserListType(com.pelrilia.app.model.userlist.UserListType userListType) {
        UserListType = userListType;
    }
}
