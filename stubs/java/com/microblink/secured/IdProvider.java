/*
 * Stand-in for the crash-reporting kit's id source (outside code): names crash files.
 */
package com.microblink.secured;

public interface IdProvider {
    String getId();
}
