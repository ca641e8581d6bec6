/*
 * Five subtitle edge styles, and ordinal() follows this declaration order.
 */
package com.pelrilia.app.model.player;

import java.io.Serializable;

public enum SubtitleEdgeType implements Serializable
{
    OUTLINE,
    DROP_SHADOW,
    RAISED,
    DEPRESSED,
    NONE
}
