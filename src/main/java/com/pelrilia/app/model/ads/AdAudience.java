/*
 * Lists which user groups an ad can be aimed at.
 */
package com.pelrilia.app.model.ads;

public enum AdAudience {
    NOT_LOGGED_IN,
    NO_SUB,
    SUB,
    ALL
}
