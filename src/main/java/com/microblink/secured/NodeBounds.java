package com.microblink.secured;

/**
 * The size of a laid-out equation node, as {@link Bounds} measure it: its width, and how far it reaches above (top)
 * and below (bottom) its baseline.
 */
public class NodeBounds extends Bounds {

    /** A box standing on its baseline. */
    public NodeBounds(float width, float height) {
        super(width, height);
    }

    /**
     * Top and bottom are both distances from the baseline, so both are positive for a box that
     * crosses it.
     */
    public NodeBounds(float width, float top, float bottom) {
        super(width, top, bottom);
    }
}
