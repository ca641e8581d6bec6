/*
 * Describes one slider entry: an entity id plus date, names, picture, poster, link, description,
 * an extra string, a SliderType and an OnlyUnSubscribe flag. Each field is set on its own through
 * a setter, with no checks between fields, so a consumer cannot assume any field is filled.
 * Strings start null and the flag starts false.
 */
package com.pelrilia.app.model.slider;

public class SliderModel {
    private String EntityId;
    private String EntityDate;
    private String EntityName;
    private String EntityPicture;
    private String EntityPoster;
    private String EntityFaName;
    private String EntityLink;
    private String EntityDescription;
    /**
     * Stays null until setEntityType runs, so a switch on getEntityType() for an unset instance
     * would throw NullPointerException.
     */
    private SliderType EntityType;
    private String EntityExtra;
    /**
     * Primitive flag, so an unset value reads as false; its getter uses the boolean is-prefix,
     * isOnlyUnSubscribe.
     */
    private boolean OnlyUnSubscribe;

    /**
     * No-argument constructor that assigns nothing, leaving every field at its default.
     */
    public SliderModel() {
    }

    public String getEntityDate() {
        return EntityDate;
    }

    public String getEntityDescription() {
        return EntityDescription;
    }

    public String getEntityExtra() {
        return EntityExtra;
    }

    public String getEntityFaName() {
        return EntityFaName;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getEntityLink() {
        return EntityLink;
    }

    public String getEntityName() {
        return EntityName;
    }

    public String getEntityPicture() {
        return EntityPicture;
    }

    public String getEntityPoster() {
        return EntityPoster;
    }

    public SliderType getEntityType() {
        return EntityType;
    }

    public boolean isOnlyUnSubscribe() {
        return OnlyUnSubscribe;
    }

    public void setEntityDate(String value) {
        EntityDate = value;
    }

    public void setEntityDescription(String value) {
        EntityDescription = value;
    }

    public void setEntityExtra(String value) {
        EntityExtra = value;
    }

    public void setEntityFaName(String FaName) {
        EntityFaName = FaName;
    }

    public void setEntityId(String value) {
        EntityId = value;
    }

    public void setEntityLink(String value) {
        EntityLink = value;
    }

    public void setEntityName(String value) {
        EntityName = value;
    }

    public void setEntityPicture(String value) {
        EntityPicture = value;
    }

    public void setEntityPoster(String value) {
        EntityPoster = value;
    }

    public void setEntityType(SliderType value) {
        EntityType = value;
    }

    public void setOnlyUnSubscribe(boolean onlyUnSubscribe) {
        OnlyUnSubscribe = onlyUnSubscribe;
    }
}
