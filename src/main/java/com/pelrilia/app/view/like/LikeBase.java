package com.pelrilia.app.view.like;

/**
 * Empty abstract base with no fields or methods.
 */
public abstract class LikeBase
{
}
