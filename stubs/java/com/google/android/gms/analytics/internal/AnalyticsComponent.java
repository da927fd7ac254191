/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;
import android.util.Log;

public class AnalyticsComponent {

    private static final String TAG = "GAv4";

    private final AnalyticsContext context;
    private final AnalyticsConfig config = new AnalyticsConfig();

    public AnalyticsComponent(AnalyticsContext context) {
        this.context = Preconditions.checkNotNull(context);
    }

    public Context getContext() {
        return context.getContext();
    }

    protected AnalyticsContext getAnalyticsContext() {
        return context;
    }

    public Clock getClock() {
        return context.getClock();
    }

    public AnalyticsConfig getConfig() {
        return config;
    }

    public AnalyticsWorker getWorker() {
        return context.getWorker();
    }

    public AnalyticsMonitor getMonitor() {
        return context.getMonitor();
    }

    public AnalyticsBackend getBackend() {
        return context.getBackend();
    }

    public ClientIdStore getClientIdStore() {
        return context.getClientIdStore();
    }

    public void verifyAccess() {
    }

    /** Fails on the main thread: the caller must run on the worker thread. */
    public void verifyWorkerThread() {
        Preconditions.checkNotMainThread("Call expected from worker thread");
    }

    public void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public void logDebug(String message) {
        Log.d(TAG, message);
    }

    public void logWarning(String message) {
        Log.w(TAG, message);
    }

    public void logVerbose(String message, Object value) {
        Log.v(TAG, message + ": " + value);
    }

    public void logDebug(String message, Object value) {
        Log.d(TAG, message + ": " + value);
    }

    public void logInfo(String message, Object value) {
        Log.i(TAG, message + ": " + value);
    }

    public void logWarning(String message, Object value) {
        Log.w(TAG, message + ": " + value);
    }

    public void logError(String message, Object value) {
        Log.e(TAG, message + ": " + value);
    }

    public void logVerbose(String message, Object first, Object second) {
        Log.v(TAG, message + ": " + first + ", " + second);
    }
}
