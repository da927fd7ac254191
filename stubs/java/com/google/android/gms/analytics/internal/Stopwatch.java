/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

public class Stopwatch {

    private final Clock clock;
    private long startTime;

    public Stopwatch(Clock clock) {
        this.clock = Preconditions.checkNotNull(clock);
    }

    public void start() {
        startTime = clock.elapsedRealtime();
    }

    /** True when at least the given time has passed since start, or it never started. */
    public boolean hasElapsed(long millis) {
        return startTime == 0 || clock.elapsedRealtime() - startTime > millis;
    }
}
