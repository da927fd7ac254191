/*
 * Stand-in for the crash-reporting kit's call that reports a caught exception (the kit and its service are
 * outside code, not rebuilt): it logs the exception and sends nothing.
 */
package com.microblink.secured;

import com.microblink.util.Log;

public final class ExceptionTracker {

    private ExceptionTracker() {
    }

    public static void trackException(Throwable throwable) {
        Log.w(ExceptionTracker.class, throwable, "Tracked exception (stand-in: not reported)");
    }
}
