/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.pelrilia.app.db;

public class ImdbDBController {
}
