package com.microblink.secured;

/**
 * The size of a piece of the editor's document: its width, and how far it reaches above (top) and below (bottom)
 * its baseline; height is top + bottom.
 */
public class Bounds {

    public final float width;
    public final float height;
    public final float top;
    public final float bottom;

    public Bounds(float width, float height) {
        // Top takes the whole height and bottom is zero, so the baseline sits at the bottom edge.
        this(width, height, 0f);
    }

    public Bounds(float width, float top, float bottom) {
        this.width = width;
        this.top = top;
        this.bottom = bottom;
        this.height = top + bottom;
    }

    /** These bounds and the given ones side by side on one baseline. */
    public Bounds add(Bounds other) {
        // Widths add; top and bottom each take the larger. (10, 8, 2) and (5, 6, 4) give (15, 8,
        // 4), height 12.
        return new Bounds(width + other.width, Math.max(top, other.top), Math.max(bottom, other.bottom));
    }

    public Bounds add(float dWidth, float dTop, float dBottom) {
        return new Bounds(width + dWidth, top + dTop, bottom + dBottom);
    }

    public int getBaseline() {
        return Math.round(top);
    }

    public int getWidth() {
        // Rounded up so a pixel size never cuts off a fractional edge.
        return (int) Math.ceil(width);
    }

    public int getHeight() {
        return (int) Math.ceil(height);
    }
}
