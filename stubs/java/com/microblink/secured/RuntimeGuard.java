/*
 * Stand-in for the analytics library's worker-thread assertion (outside code).
 */
package com.microblink.secured;

import android.os.Looper;

public final class RuntimeGuard {

    private RuntimeGuard() {
    }

    public static void check() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from the worker thread");
        }
    }
}
