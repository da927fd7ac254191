/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach, under its shipped names; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;
import android.util.Log;

public class AnalyticsComponent {

    private final AnalyticsContext context;
    private final AnalyticsConfig config = new AnalyticsConfig();
    private final Clock clock = new DefaultClock();

    public AnalyticsComponent(AnalyticsContext context) {
        this.context = context;
    }

    public Context getContext() {
        return context.getContext();
    }

    public Clock getClock() {
        return clock;
    }

    public void verifyAccess() {
    }

    public void logWarning(String message) {
        Log.w("GAv4", message);
    }

    public AnalyticsConfig getConfig() {
        return config;
    }
}
