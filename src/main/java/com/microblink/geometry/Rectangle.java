/*
 * Immutable float rectangle. getDefaultROI covers the whole image in relative terms, and
 * isRelative checks whether the far edges stay within 1.
 */
package com.microblink.geometry;

/**
 * A rectangle; with x + width and y + height at most 1 it is relative to the whole image.
 */
public class Rectangle {

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The unit square from (0, 0) with width and height 1, that is, the whole image.
     */
    public static Rectangle getDefaultROI() {
        return new Rectangle(0f, 0f, 1f, 1f);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Compares only the far edges with 1. For example, x 0.5 with width 0.6 sums to 1.1, so the
     * result is false.
     */
    public boolean isRelative() {
        return x + width <= 1f && y + height <= 1f;
    }

    @Override
    public String toString() {
        return "Rectangle(" + x + ", " + y + ", " + width + ", " + height + ")";
    }
}
