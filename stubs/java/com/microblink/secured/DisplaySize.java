/*
 * Stand-in for the analytics library's display size (outside code): width and height.
 */
package com.microblink.secured;

public class DisplaySize {

    private final int width;
    private final int height;

    public DisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
