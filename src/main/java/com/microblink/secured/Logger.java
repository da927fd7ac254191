/*
 * Forwards every call to Log at the matching level, so tags and placeholder formatting behave as
 * they do there. warn is a second name for w, and error and logError pass no format arguments.
 */
package com.microblink.secured;

import com.microblink.util.Log;

/**
 * The app's logger: the same {@code {}} placeholders and tags as {@link Log}, under the names the app's files call.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(Object tag, String message, Object... args) {
        Log.v(tag, message, args);
    }

    public static void d(Object tag, String message, Object... args) {
        Log.d(tag, message, args);
    }

    public static void i(Object tag, String message, Object... args) {
        Log.i(tag, message, args);
    }

    public static void w(Object tag, String message, Object... args) {
        Log.w(tag, message, args);
    }

    public static void warn(Object tag, String message, Object... args) {
        Log.w(tag, message, args);
    }

    public static void e(Object tag, String message, Object... args) {
        Log.e(tag, message, args);
    }

    /**
     * The throwable goes second, in the order Log.e takes it.
     */
    public static void e(Object tag, Throwable throwable, String message, Object... args) {
        Log.e(tag, throwable, message, args);
    }

    public static void error(Object tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(Object tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Takes the throwable last but hands it to Log.e before the message, the same order e uses.
     */
    public static void logError(Object tag, String message, Throwable throwable) {
        Log.e(tag, throwable, message);
    }
}
