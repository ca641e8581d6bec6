package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.LocalServer.on;

import com.pelrilia.app.model.movie.MovieFilter;

/** Home browsing routes the catalogue routes lack, written for this project. */
public class HomeRoutes {
    static void register(Catalogue c) {
        // AllSeriesActivity's query-string filter: sort name, genres, year, page (30 a page)
        on("GET", "api/v3/tvshow/filter", r -> {
            MovieFilter f = new MovieFilter();
            f.setFilter(r.q("filter", null));
            f.setGenres(r.q("genres", null));
            f.setYear(r.q("year", null));
            f.setPage(r.qi("page", 1));
            return Routes.out(Routes.filter(c.list("series"), f), Routes.SERIES);
        });
    }
}
