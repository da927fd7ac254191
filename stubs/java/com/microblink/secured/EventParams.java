/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class EventParams {

    private String category;
    private String action;
    private String label;
    private long value;

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }
}
