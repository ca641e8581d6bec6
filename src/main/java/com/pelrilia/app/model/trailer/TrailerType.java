/*
 * Three trailer categories used by TrailerFilter and TrailerItems; All is the first constant, so
 * its ordinal is 0.
 */
package com.pelrilia.app.model.trailer;

public enum  TrailerType {
    All, Movie, Tv
}
