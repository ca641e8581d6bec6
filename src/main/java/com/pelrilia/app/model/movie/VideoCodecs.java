/*
 * Eight codec constants; None comes first, so its ordinal is 0.
 */
package com.pelrilia.app.model.movie;

public enum VideoCodecs {
    None,
    X264,
    X265,
    MPEG1,
    MPEG2,
    MPEG4,
    H261,
    H263
}
