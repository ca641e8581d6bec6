/*
 * Fixed set of categories a Report can carry; reordering the constants changes their ordinal()
 * values.
 */
package com.pelrilia.app.model.report;

public enum ReportType {
    RMusic, RDJMusic, FMusic, Monody, Movie, Series
}
