/*
 * An empty class with no fields, constructors or methods.
 */
package com.pelrilia.app.util;

public class eMi {
}
