/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach, under its shipped names; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;

public class AnalyticsContext {

    private final Context context;

    public AnalyticsContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
