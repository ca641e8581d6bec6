/*
 * Holds three width-and-height pairs as ints, for a layout, a backdrop holder and a poster, with
 * no bounds or ratio checks.
 */
package com.pelrilia.app.model.recommended;

public class RecommendedDimension {
    private int BackDropHolderHeight;
    private int BackDropHolderWidth;
    private int LayoutHeight;
    private int LayoutWidth;
    private int PosterHeight;
    private int PosterWidth;

    /**
     * Parameters come width first for each pair while the fields are declared height first. For
     * example, new RecommendedDimension(360, 200, 120, 180, 100, 150) gives a layout 360 wide by
     * 200 high, a backdrop holder 120 by 180 and a poster 100 by 150.
     */
    public RecommendedDimension(int layoutWidth, int layoutHeight, int backDropHolderWidth, int backDropHolderHeight, int posterWidth, int posterHeight) {
        LayoutWidth = layoutWidth;
        LayoutHeight = layoutHeight;
        BackDropHolderWidth = backDropHolderWidth;
        BackDropHolderHeight = backDropHolderHeight;
        PosterWidth = posterWidth;
        PosterHeight = posterHeight;
    }

    public int getBackDropHolderHeight() {
        return BackDropHolderHeight;
    }

    public int getBackDropHolderWidth() {
        return BackDropHolderWidth;
    }

    public int getLayoutHeight() {
        return LayoutHeight;
    }

    public int getLayoutWidth() {
        return LayoutWidth;
    }

    public int getPosterHeight() {
        return PosterHeight;
    }

    public int getPosterWidth() {
        return PosterWidth;
    }

    /**
     * Each setter changes one value alone, so changing a width never rescales its height.
     */
    public void setBackDropHolderHeight(int backDropHolderHeight) {
        BackDropHolderHeight = backDropHolderHeight;
    }

    public void setBackDropHolderWidth(int backDropHolderWidth) {
        BackDropHolderWidth = backDropHolderWidth;
    }

    public void setLayoutHeight(int layoutHeight) {
        LayoutHeight = layoutHeight;
    }

    public void setLayoutWidth(int layoutWidth) {
        LayoutWidth = layoutWidth;
    }

    public void setPosterHeight(int posterHeight) {
        PosterHeight = posterHeight;
    }

    public void setPosterWidth(int posterWidth) {
        PosterWidth = posterWidth;
    }
}
