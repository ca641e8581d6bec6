/*
 * Pairs a list id with an entity id, and optionally a media kind, to name one item within one user
 * list.
 */
package com.pelrilia.app.model.userlist;

import com.pelrilia.app.model.like.TypeOfMedia;

public class ListItemBindingModel {
    private String EntityId;
    private TypeOfMedia EntityType;
    private int ListId;

    /**
     * Leaves EntityType null; because constructors are declared, Java adds no no-argument one, so
     * both ids must be supplied up front.
     */
    public ListItemBindingModel(int listId, String entityId) {
        ListId = listId;
        EntityId = entityId;
    }

    public ListItemBindingModel(int listId, String entityId, TypeOfMedia entityType) {
        ListId = listId;
        EntityId = entityId;
        EntityType = entityType;
    }

    public String getEntityId() {
        return EntityId;
    }

    public TypeOfMedia getEntityType() {
        return EntityType;
    }

    public int getListId() {
        return ListId;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setEntityType(TypeOfMedia entityType) {
        EntityType = entityType;
    }

    public void setListId(int listId) {
        ListId = listId;
    }
}
