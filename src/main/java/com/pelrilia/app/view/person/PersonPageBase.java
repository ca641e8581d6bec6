/*
 * Declares an abstract class with no members.
 */
package com.pelrilia.app.view.person;

public abstract class PersonPageBase {
}
