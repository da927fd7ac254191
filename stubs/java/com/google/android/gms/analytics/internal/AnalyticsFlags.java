/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

public class AnalyticsFlags {

    /** The app opted out of analytics. */
    public boolean isAppOptOut() {
        return false;
    }

    /** Hits are prepared but not sent. */
    public boolean isDryRunEnabled() {
        return true;
    }
}
