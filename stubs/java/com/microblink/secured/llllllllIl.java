/*
 * Stand-in for the analytics library's display size (outside code, under its shipped name): width and height.
 */
package com.microblink.secured;

public class llllllllIl {

    private final int width;
    private final int height;

    public llllllllIl(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int IlIlIIllll() {
        return width;
    }

    public int IIlIlIIlll() {
        return height;
    }
}
