/*
 * Bundles subtitle appearance choices into one serializable object: text, edge, background and
 * window colors, edge type, font and size, plus a default flag. It has no logic beyond getters and
 * setters.
 */
package com.pelrilia.app.model.player;

import java.io.Serializable;

/**
 * Enum values inside serialize by constant name, so renaming a SubtitleColor, SubtitleEdgeType or
 * SubtitleFont constant breaks reading saved settings.
 */
public class PlayerSetting implements Serializable
{
    /**
     * The enum-typed fields are null until set, so readers must supply their own fallback for a
     * fresh PlayerSetting.
     */
    private SubtitleColor backgroundColor;
    private SubtitleColor edgeColor;
    private SubtitleEdgeType edgeType;
    private SubtitleColor subtitleColor;
    private SubtitleFont subtitleFont;
    /**
     * subtitleSize and subtitleSizeProgress are stored independently, and setting one never
     * updates the other, so callers must keep both in step themselves.
     */
    private float subtitleSize;
    private SubtitleColor windowColor;
    private int subtitleSizeProgress;
    /**
     * Defaults to false, and its accessors are named isSetDefault and setSetDefault after this
     * capitalized field.
     */
    private boolean SetDefault;

    public SubtitleColor getBackgroundColor()
    {
        return backgroundColor;
    }

    public SubtitleColor getEdgeColor()
    {
        return edgeColor;
    }

    public SubtitleEdgeType getEdgeType()
    {
        return edgeType;
    }

    public SubtitleColor getSubtitleColor()
    {
        return subtitleColor;
    }

    public SubtitleFont getSubtitleFont()
    {
        return subtitleFont;
    }

    public float getSubtitleSize()
    {
        return subtitleSize;
    }

    public int getSubtitleSizeProgress()
    {
        return subtitleSizeProgress;
    }

    public SubtitleColor getWindowColor()
    {
        return windowColor;
    }

    public boolean isSetDefault()
    {
        return SetDefault;
    }

    public void setBackgroundColor(SubtitleColor backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public void setEdgeColor(SubtitleColor edgeColor)
    {
        this.edgeColor = edgeColor;
    }

    public void setEdgeType(SubtitleEdgeType edgeType)
    {
        this.edgeType = edgeType;
    }

    public void setSetDefault(boolean setDefault)
    {
        SetDefault = setDefault;
    }

    public void setSubtitleColor(SubtitleColor subtitleColor)
    {
        this.subtitleColor = subtitleColor;
    }

    public void setSubtitleFont(SubtitleFont subtitleFont)
    {
        this.subtitleFont = subtitleFont;
    }

    public void setSubtitleSize(float subtitleSize)
    {
        this.subtitleSize = subtitleSize;
    }

    public void setSubtitleSizeProgress(int subtitleSizeProgress)
    {
        this.subtitleSizeProgress = subtitleSizeProgress;
    }

    public void setWindowColor(SubtitleColor windowColor)
    {
        this.windowColor = windowColor;
    }
}
