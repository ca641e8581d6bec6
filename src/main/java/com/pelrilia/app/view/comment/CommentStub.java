/*
 * Empty abstract class; it declares no members and adds no behaviour.
 */
package com.pelrilia.app.view.comment;

public abstract class CommentStub
{
}
