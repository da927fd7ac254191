/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import java.util.Map;

public class AnalyticsMonitor extends InitializableComponent {

    public AnalyticsMonitor(AnalyticsContext context) {
        super(context);
    }

    @Override
    protected void onInitialize() {
    }

    /** Logs a hit that was discarded, and why. */
    public void discardHit(Map<String, String> params, String reason) {
        logWarning("Discarding hit. " + reason, params);
    }
}
