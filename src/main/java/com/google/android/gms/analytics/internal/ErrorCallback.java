/*
 * Single-method callback that is handed a Throwable through onError().
 */
package com.google.android.gms.analytics.internal;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
