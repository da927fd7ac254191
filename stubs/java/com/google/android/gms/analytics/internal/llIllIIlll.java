/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach, under its shipped names; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.os.Looper;

public abstract class llIllIIlll extends IlIIlllIIl {

    private boolean initialized;

    public llIllIIlll(lIlllIlIlI context) {
        super(context);
    }

    protected abstract void llIIllllIl();

    public void initialize() {
        llIIllllIl();
        initialized = true;
    }

    /** Fails unless the component was initialized. */
    public void lIllIlIlII() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /** Fails on the main thread: the caller must run on the worker thread. */
    public void IIIIlIlIll() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public AnalyticsWorker llIIlIlIIl_15() {
        return analyticsContext().llIIlIlIIl_11();
    }

    public IIlIlllIIl llIIlIlIIl_3() {
        return new IIlIlllIIl(analyticsContext());
    }

    public AnalyticsConfig llIIlIlIIl_9() {
        return new AnalyticsConfig();
    }

    public Clock llIIlIlIIl_16() {
        return analyticsContext().llIIlIlIIl_12();
    }
}
