/*
 * Stand-in for the crash-reporting kit's event filter type (outside code).
 */
package com.microblink.secured;

public interface EventFilter {
    boolean accepts(LifecycleEvent event);
}
