/*
 * Empty abstract base type for the movie view package, with no members.
 */
package com.pelrilia.app.view.movie;

public abstract class MovieBase{
}
