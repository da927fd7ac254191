/*
 * Parses compression names: "gzip" in any letter case is GZIP; anything else, null included, is
 * NONE.
 */
package com.google.android.gms.analytics.internal;

public enum CompressionType {
    NONE,
    GZIP;

    public static CompressionType fromName(String name) {
        if ("GZIP".equalsIgnoreCase(name)) {
            return GZIP;
        }
        return NONE;
    }
}
