/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

public class SessionTimer {

    private final Clock clock;
    private final long firstRunTime;

    public SessionTimer(Clock clock, long firstRunTime) {
        this.clock = clock;
        this.firstRunTime = firstRunTime;
    }
}
