/*
 * Four subtitle font choices, with DEFAULT declared first at ordinal 0.
 */
package com.pelrilia.app.model.player;

import java.io.Serializable;

public enum SubtitleFont implements Serializable
{
    DEFAULT,
    IRANSANS,
    CONSOLAS,
    ROBOTO
}
