/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;

public class AnalyticsContext {

    private final Context context;
    private final AnalyticsWorker worker;
    private final AnalyticsFlags flags = new AnalyticsFlags();
    private final Clock clock = new DefaultClock();
    private AnalyticsMonitor monitor;
    private AnalyticsBackend backend;
    private ClientIdStore clientIdStore;

    public AnalyticsContext(Context context) {
        this.context = context.getApplicationContext();
        this.worker = new AnalyticsWorker(this.context);
    }

    public Context getContext() {
        return context;
    }

    public AnalyticsWorker getWorker() {
        return worker;
    }

    public Clock getClock() {
        return clock;
    }

    public AnalyticsFlags getFlags() {
        return flags;
    }

    public synchronized AnalyticsMonitor getMonitor() {
        if (monitor == null) {
            monitor = new AnalyticsMonitor(this);
        }
        return monitor;
    }

    public synchronized AnalyticsBackend getBackend() {
        if (backend == null) {
            backend = new AnalyticsBackend(this, new DispatchServiceFactory());
        }
        return backend;
    }

    public synchronized ClientIdStore getClientIdStore() {
        if (clientIdStore == null) {
            clientIdStore = new ClientIdStore(this);
        }
        return clientIdStore;
    }
}
