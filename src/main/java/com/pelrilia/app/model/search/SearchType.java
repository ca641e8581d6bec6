/*
 * Two search kinds whose toString returns a short code instead of the constant name: Movie prints
 * "mo" and Series prints "sr", while name() and valueOf still use "Movie" and "Series".
 */
package com.pelrilia.app.model.search;

public enum SearchType {
    Movie("mo"), Series("sr");

    private final String code;

    private SearchType(String s) {
        code = s;
    }

    @Override
    public String toString() {
        return this.code;
    }


}
