/*
 * Enumerates sex choices, with UnSelected listed first.
 */
package com.pelrilia.app.model.oauth;

public enum Sex {
    UnSelected, Male, Female
}
