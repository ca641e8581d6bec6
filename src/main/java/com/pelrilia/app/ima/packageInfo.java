/*
 * Declares an empty public class with no members.
 */
package com.pelrilia.app.ima;

public class packageInfo {

}
