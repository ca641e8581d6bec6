/*
 * Bundles trailer query options: a TrailerType, a filter string, the OurVideo and Random flags, a
 * page number and a page size. It is Serializable. A fresh instance has a null type and filter,
 * both flags false, and page and PageSize at 0.
 */
package com.pelrilia.app.model.trailer;

import java.io.Serializable;

public class TrailerFilter implements Serializable {

    private TrailerType TrailerType;
    private String Filter;
    private boolean OurVideo;
    private boolean Random;
    /**
     * This is the only lower-case field, so its setter needs this.page because the parameter has
     * the same name.
     */
    private int page;
    private int PageSize;


    public String getFilter() {
        return Filter;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public com.pelrilia.app.model.trailer.TrailerType getTrailerType() {
        return TrailerType;
    }

    public boolean isOurVideo() {
        return OurVideo;
    }

    public boolean isRandom() {
        return Random;
    }

    public void setFilter(String filter) {
        Filter = filter;
    }

    public void setOurVideo(boolean ourVideo) {
        OurVideo = ourVideo;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setRandom(boolean random) {
        Random = random;
    }

    public void setTrailerType(com.pelrilia.app.model.trailer.TrailerType trailerType) {
        TrailerType = trailerType;
    }
}
