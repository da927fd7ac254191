/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

public class AnalyticsConfig {

    /** How often local hits are dispatched, in milliseconds. */
    public long getLocalDispatchPeriod() {
        return 30 * 60 * 1000L;
    }

    public long getMonitoringSampleInterval() {
        return 24 * 60 * 60 * 1000L;
    }
}
