/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class SocialParams {

    private String network;
    private String action;
    private String target;

    public String getNetwork() {
        return network;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }
}
