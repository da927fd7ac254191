/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class DisplayParams {

    private String language;
    private int screenColors;
    private int screenWidth;
    private int screenHeight;
    private int viewportWidth;
    private int viewportHeight;

    public String getLanguage() {
        return language;
    }

    public int getScreenColors() {
        return screenColors;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }
}
