package com.google.android.gms.analytics;

/**
 * Builds indexed parameter keys by adding a 1-based index to a fixed prefix, e.g. "pr" and 3 give
 * "pr3".
 */
public final class lIIIIIlIlI {
    public static String IIlIIIllIl(int i) {
        return llIIlIlIIl("&il", i);
    }

    public static String IlIllIlIIl(int i) {
        return llIIlIlIIl("cm", i);
    }

    public static String IllIIIIllI(int i) {
        return llIIlIlIIl("&promo", i);
    }

    public static String IllIIIllII(int i) {
        return llIIlIlIIl("&pr", i);
    }

    public static String lIIIIIllll(int i) {
        return llIIlIlIIl("il", i);
    }

    public static String lIlIIIIlIl(int i) {
        return llIIlIlIIl("promo", i);
    }

    public static String llIIIlllll(int i) {
        return llIIlIlIIl("pr", i);
    }

    public static String llIIlIIlll(int i) {
        return llIIlIlIIl("pi", i);
    }

    public static String llIIlIlIIl(int i) {
        return llIIlIlIIl("cd", i);
    }

    /**
     * For an index below 1 this logs the prefix and returns "", and callers skip the empty key.
     */
    private static String llIIlIlIIl(String key, int i) {
        if (i < 1) {
            com.google.android.gms.analytics.internal.lIlIIIIlIl.llIIlIlIIl("index out of range for prefix", key);
            return "";
        }
        return key + i;
    }

}
