/*
 * Declares an empty public class in the api package, with no members.
 */
package com.pelrilia.app.api;

public class RestErrorHandling {

}
