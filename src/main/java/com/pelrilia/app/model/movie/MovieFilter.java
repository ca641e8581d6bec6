/*
 * Serializable set of search criteria for a movie listing: strings for genres, a filter term, a
 * year range, country, language and production company, three boolean switches, and paging values.
 * The constructor starts every instance at page 1 with 30 items per page; every other field is
 * null or false until set. toString prints all twelve fields in a fixed order.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;

public class MovieFilter implements Serializable {
    private String Genres;
    private String Filter;
    /**
     * Year and YearEnd are separate strings; nothing checks that either parses as a number or that
     * Year is not after YearEnd.
     */
    private String Year;
    private String YearEnd;
    private boolean Free;
    private String Country;
    private String Language;
    private boolean NoLink;
    /**
     * PageSize and Page accept any int, including 0 or negatives; only the constructor gives them
     * starting values.
     */
    private int PageSize;
    private int Page;
    private String ProductionCompany;
    private boolean Random;

    /**
     * Goes through the setters rather than assigning fields directly, so a new filter reads
     * getPage() == 1 and getPageSize() == 30 until changed.
     */
    public MovieFilter() {
        setPage(1);
        setPageSize(30);
    }

    public String getCountry() {
        return Country;
    }

    public String getFilter() {
        return Filter;
    }

    public String getGenres() {
        return Genres;
    }

    public String getLanguage() {
        return Language;
    }

    public int getPage() {
        return Page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public String getProductionCompany() {
        return ProductionCompany;
    }

    public String getYear() {
        return Year;
    }

    public String getYearEnd() {
        return YearEnd;
    }

    public boolean isFree() {
        return Free;
    }

    public boolean isNoLink() {
        return NoLink;
    }

    public boolean isRandom() {
        return Random;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setFilter(String filter) {
        Filter = filter;
    }

    public void setFree(boolean free) {
        Free = free;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setNoLink(boolean noLink) {
        NoLink = noLink;
    }

    public void setPage(int page) {
        Page = page;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setProductionCompany(String productionCompany) {
        ProductionCompany = productionCompany;
    }

    public void setRandom(boolean random) {
        Random = random;
    }

    public void setYear(String year) {
        Year = year;
    }

    public void setYearEnd(String yearEnd) {
        YearEnd = yearEnd;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and print as null when unset, so a fresh filter
        // gives Genres='null', ..., Free=false, ..., PageSize=30, Page=1,
        // ProductionCompany='null', Random=false.
        return "MovieFilter{" +
                "Genres='" + Genres + '\'' +
                ", Filter='" + Filter + '\'' +
                ", Year='" + Year + '\'' +
                ", YearEnd='" + YearEnd + '\'' +
                ", Free=" + Free +
                ", Country='" + Country + '\'' +
                ", Language='" + Language + '\'' +
                ", NoLink=" + NoLink +
                ", PageSize=" + PageSize +
                ", Page=" + Page +
                ", ProductionCompany='" + ProductionCompany + '\'' +
                ", Random=" + Random +
                '}';
    }
}
