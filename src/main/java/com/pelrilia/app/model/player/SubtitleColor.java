/*
 * Five subtitle colors, with NONE and TRANSPARENT kept as distinct constants.
 */
package com.pelrilia.app.model.player;

import java.io.Serializable;

public enum SubtitleColor implements Serializable
{
    WHITE,
    BLACK,
    YELLOW,
    NONE,
    TRANSPARENT
}
