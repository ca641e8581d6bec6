/*
 * Mutable record for one person entry in a user list: two identifiers, a name, a picture, an added
 * time and a position, with only getters and setters.
 */
package com.pelrilia.app.model.userlist;

public class PersonUserListItems {
    private String AddedTime;
    private String EntityId;
    private String Id;
    private String Name;
    private String Picture;
    /**
     * Boxed Integer, so it may be null; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer Position;

    public String getAddedTime() {
        return AddedTime;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
    }

    public Integer getPosition() {
        return Position;
    }

    public void setAddedTime(String addedTime) {
        AddedTime = addedTime;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setPosition(Integer position) {
        Position = position;
    }
}
