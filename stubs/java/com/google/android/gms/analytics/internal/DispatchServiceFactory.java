/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

public class DispatchServiceFactory {

    public DispatchService create(AnalyticsContext context) {
        return new DispatchService(context);
    }
}
