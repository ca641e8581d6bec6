/*
 * Holds genre, image, order and year for one mini slider item, all as strings. Order and Year are
 * kept as text, so sorting or arithmetic on them needs parsing first; compared as strings, "10"
 * sorts before "9".
 */
package com.pelrilia.app.model.slider;

public class MiniSliderMovieModel {
    private String Genre;
    private String Image;
    private String Order;
    private String Year;


    public String getGenre() {
        return Genre;
    }

    public String getImage() {
        return Image;
    }

    public String getOrder() {
        return Order;
    }

    public String getYear() {
        return Year;
    }

    public void setGenre(String genre) {
        Genre = genre;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public void setYear(String year) {
        Year = year;
    }
}
