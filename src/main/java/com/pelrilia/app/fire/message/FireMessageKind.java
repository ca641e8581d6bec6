/*
 * Another empty abstract class; it declares no members at all.
 */
package com.pelrilia.app.fire.message;

public abstract class FireMessageKind {
}
