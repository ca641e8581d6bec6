/*
 * Holds one private static flag, kept in a one-element boolean array starting false.
 */
package com.pelrilia.app.util;

public class CheckInternet2 {
	private static final boolean[] connectionFlag = new boolean[1];
}
