/*
 * Describes one search result: an entity's id, name, FaName, picture, description and TypeOfMedia,
 * plus a Query string. It implements Serializable, so Java serialization of an instance also needs
 * TypeOfMedia to be serializable, because that field is not transient.
 */
package com.pelrilia.app.model.search;

import com.pelrilia.app.model.like.TypeOfMedia;

import java.io.Serializable;

public class SearchModelPlus implements Serializable {

    private String EntityId;
    private String EntityName;
    private String EntityFaName;
    private String EntityPicture;
    private String EntityDescription;
    private String Query;
    private TypeOfMedia EntityType;

    /**
     * The no-argument constructor sets nothing, so every field starts null and callers fill the
     * object through the setters.
     */
    public SearchModelPlus() {

    }


    public String getEntityDescription() {
        return EntityDescription;
    }

    public String getEntityFaName() {
        return EntityFaName;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getEntityName() {
        return EntityName;
    }

    public String getEntityPicture() {
        return EntityPicture;
    }

    public TypeOfMedia getEntityType() {
        return EntityType;
    }

    public String getQuery() {
        return Query;
    }

    public void setEntityDescription(String value) {
        EntityDescription = value;
    }

    public void setEntityFaName(String value) {
        EntityFaName = value;
    }

    public void setEntityId(String value) {
        EntityId = value;
    }

    public void setEntityName(String value) {
        EntityName = value;
    }

    public void setEntityPicture(String value) {
        EntityPicture = value;
    }

    /**
     * Stores the media type as given; null is accepted and is then returned by getEntityType.
     */
    public void setEntityType(TypeOfMedia type) {
        EntityType = type;
    }

    public void setQuery(String value) {
        Query = value;
    }
}
