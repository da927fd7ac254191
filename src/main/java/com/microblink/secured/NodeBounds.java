package com.microblink.secured;

/**
 * The size of a laid-out equation node: its width, and how far it reaches above (top) and below (bottom) its
 * baseline; height is top + bottom.
 */
public class NodeBounds {

    public float width;
    public float height;
    public float top;
    public float bottom;

    /** A box standing on its baseline. */
    public NodeBounds(float width, float height) {
        this(width, height, 0f);
    }

    public NodeBounds(float width, float top, float bottom) {
        this.width = width;
        this.top = top;
        this.bottom = bottom;
        this.height = top + bottom;
    }
}
