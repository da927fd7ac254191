/*
 * Stand-in for the analytics library's internal checks (outside code, under its shipped names).
 */
package com.microblink.secured;

public final class IIIlIllllI {

    private IIIlIllllI() {
    }

    /** The value, which must not be null. */
    public static <T> T llIIlIlIIl(T value) {
        return Preconditions.checkNotNull(value);
    }

    /** The text, which must not be empty. */
    public static String IIlIIIllIl(String text) {
        return Preconditions.checkNotEmpty(text);
    }

    /** Fails on the main thread. */
    public static void llIlIlIlIl(String message) {
        Preconditions.checkNotMainThread(message);
    }

    /** Fails when the state does not hold. */
    public static void llIIlIlIIl(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
