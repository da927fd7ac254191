/*
 * Stand-in for the play-services string helper (outside code).
 */
package com.microblink.secured;

public final class StringChecks {

    private StringChecks() {
    }

    /** True for null or blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
