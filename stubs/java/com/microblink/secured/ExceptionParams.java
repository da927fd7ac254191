/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class ExceptionParams {

    private String description;
    private boolean fatal;

    public String getDescription() {
        return description;
    }

    public boolean isFatal() {
        return fatal;
    }
}
