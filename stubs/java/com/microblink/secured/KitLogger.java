/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

public final class KitLogger {

    private static final KitLogger INSTANCE = new KitLogger();

    public static KitLogger getInstance() {
        return INSTANCE;
    }

    public void error(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    public void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
