/*
 * Empty abstract class with no fields, methods or behaviour of its own.
 */
package com.pelrilia.app.view.comment;

public abstract class CommentBase
{
}
