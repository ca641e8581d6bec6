/*
 * Declares an empty abstract class with no members; subclasses inherit only its type.
 */
package com.pelrilia.app.view.user;

public abstract class AbstractUserPage {
}
