package com.google.android.gms.analytics.internal;

public enum IIIllIlIIl {
    NONE,
    GZIP;

    /**
     * Matching ignores case, so "gzip" and "Gzip" also give GZIP; null or any other name gives
     * NONE.
     */
    public static IIIllIlIIl llIIlIlIIl(String name) {
        if ("GZIP".equalsIgnoreCase(name)) {
            return GZIP;
        }
        return NONE;
    }
}
