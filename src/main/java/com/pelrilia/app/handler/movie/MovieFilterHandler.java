/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.pelrilia.app.handler.movie;

public class MovieFilterHandler {
}
