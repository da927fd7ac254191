/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class ScreenParams {

    private String screenName;
    private int hitId;
    private String referrer;

    public String getScreenName() {
        return screenName;
    }

    public int getHitId() {
        return hitId;
    }

    public String getReferrer() {
        return referrer;
    }
}
