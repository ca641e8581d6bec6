/*
 * Serializable set of query criteria for fetching user lists: paging, ordering, search text, tags,
 * a user id and entity id, a list type and two boolean switches. It performs no checks, so unset
 * fields keep Java defaults: Page and PageSize 0, both flags false, and OrderType, UserListType,
 * Tags and the strings null.
 */
package com.pelrilia.app.model.userlist;

import java.io.Serializable;
import java.util.List;

public class ListFilter implements Serializable {
    private String EntityId;
    private boolean IsFeatured;
    private boolean IsLikedByMe;
    private ListOrderType OrderType;
    /**
     * Plain ints with no range check, so negative or zero values pass through unchanged to
     * whatever reads them.
     */
    private int Page;
    private int PageSize;
    private String SearchQuery;
    private List<String> Tags;
    private String UserId;
    private UserListType UserListType;

    public String getEntityId() {
        return EntityId;
    }

    public ListOrderType getOrderType() {
        return OrderType;
    }

    public int getPage() {
        return Page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public String getSearchQuery() {
        return SearchQuery;
    }

    public List<String> getTags() {
        return Tags;
    }

    public String getUserId() {
        return UserId;
    }

    public UserListType getUserListType() {
        return UserListType;
    }

    public boolean isFeatured() {
        return IsFeatured;
    }

    public boolean isLikedByMe() {
        return IsLikedByMe;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setFeatured(boolean featured) {
        IsFeatured = featured;
    }

    public void setLikedByMe(boolean likedByMe) {
        IsLikedByMe = likedByMe;
    }

    public void setOrderType(ListOrderType orderType) {
        OrderType = orderType;
    }

    public void setPage(int page) {
        Page = page;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setSearchQuery(String searchQuery) {
        SearchQuery = searchQuery;
    }

    /**
     * Stores the given list reference without copying, so edits to the caller's list change this
     * filter too.
     */
    public void setTags(List<String> tags) {
        Tags = tags;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserListType(UserListType userListType) {
        UserListType = userListType;
    }
}
