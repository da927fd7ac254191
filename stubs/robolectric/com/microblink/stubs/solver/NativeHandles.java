/*
 * Part of the stand-in for the SDK's native library: the handles that its native objects are known by.
 */
package com.microblink.stubs.solver;

import java.util.concurrent.atomic.AtomicLong;

final class NativeHandles {

    private static final AtomicLong sLastHandle = new AtomicLong();

    private NativeHandles() {
    }

    /** A new handle, never 0 (0 is the native code's failure). */
    static long next() {
        return sLastHandle.incrementAndGet();
    }
}
