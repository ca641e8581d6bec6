/*
 * Lists three player gesture kinds: volume, brightness and seek.
 */
package com.pelrilia.app.model.player;

public enum PlayerGesture
{
    Volume,
    Brightness,
    Seek
}
