package com.pelrilia.app.model.like;

import java.io.Serializable;

/**
 * Lists seventeen media kinds; ordinal() follows this order, so inserting a constant shifts every
 * later one.
 */
public enum TypeOfMedia implements Serializable {
    Movie,
    Series,
    Music,
    Wallpaper,
    Video,
    RMusic,
    APP,
    Person,
    MusicVideo,
    FMusic,
    RDJMusic,
    FDJMusic,
    UserList,
    MovieImages,
    SeriesEpisode,
    General,
    Tv
}
