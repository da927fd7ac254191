/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.util.Log;

public final class AnalyticsLog {

    private static final String TAG = "GAv4";

    private AnalyticsLog() {
    }

    public static void warn(String message, Object value) {
        Log.w(TAG, message + ": " + value);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
