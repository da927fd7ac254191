/*
 * Builds indexed parameter keys by appending a 1-based index to a fixed prefix, for example "cd"
 * plus 4 gives "cd4". Each public method only picks a prefix and hands it to indexedKey.
 */
package com.google.android.gms.analytics;

public final class IndexedParamKeys {
    public static String ampersandImpressionList(int i) {
        return indexedKey("&il", i);
    }

    public static String customMetric(int i) {
        return indexedKey("cm", i);
    }

    public static String ampersandPromotion(int i) {
        return indexedKey("&promo", i);
    }

    public static String ampersandProduct(int i) {
        return indexedKey("&pr", i);
    }

    public static String impressionList(int i) {
        return indexedKey("il", i);
    }

    public static String promotion(int i) {
        return indexedKey("promo", i);
    }

    public static String product(int i) {
        return indexedKey("pr", i);
    }

    public static String productImpression(int i) {
        return indexedKey("pi", i);
    }

    public static String customDimension(int i) {
        return indexedKey("cd", i);
    }

    /**
     * An index below 1 is logged as a warning and yields an empty string instead of throwing. For
     * example, product(3) gives "pr3", while product(0) logs a warning and gives "".
     */
    private static String indexedKey(String key, int i) {
        if (i < 1) {
            com.google.android.gms.analytics.internal.AnalyticsLog.warn("index out of range for prefix", key);
            return "";
        }
        return key + i;
    }

}
