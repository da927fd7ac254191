/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class TimingParams {

    private String variableName;
    private String category;
    private String label;
    private long timeInMillis;

    public String getVariableName() {
        return variableName;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }
}
