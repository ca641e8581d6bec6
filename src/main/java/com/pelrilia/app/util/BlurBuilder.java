/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.pelrilia.app.util;

public class BlurBuilder {
}
