/*
 * Abstract base type with no members of its own.
 */
package com.pelrilia.app.view.series;

public abstract class BaseSeriesHolder {
}
