/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach, under its shipped names; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;

public class lIlllIlIlI {

    private final Context context;
    private final AnalyticsWorker worker;
    private final AnalyticsFlags flags = new AnalyticsFlags();
    private final Clock clock = new DefaultClock();
    private llIIlIIlll monitor;
    private llIIlIIIll backend;

    public lIlllIlIlI(Context context) {
        this.context = context.getApplicationContext();
        this.worker = new AnalyticsWorker(this.context);
    }

    public Context getContext() {
        return context;
    }

    public AnalyticsWorker llIIlIlIIl_11() {
        return worker;
    }

    public Clock llIIlIlIIl_12() {
        return clock;
    }

    public synchronized llIIlIIlll IlIllIlIIl_3() {
        if (monitor == null) {
            monitor = new llIIlIIlll(this);
        }
        return monitor;
    }

    public synchronized llIIlIIIll llIIlIlIIl_9() {
        if (backend == null) {
            backend = new llIIlIIIll(this, new lIllIIlIIl());
        }
        return backend;
    }

    public AnalyticsFlags IlIllIlIIl_7() {
        return flags;
    }
}
