/*
 * Carries one search text as the message payload posted to SearchTaxi's handler.
 */
package com.pelrilia.app.view.search;

import java.io.Serializable;

public class SearchQueryModel implements Serializable {
    private String query ;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
