/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    /** True when the client falls outside the sample rate (in percent), so its hit is not sent. */
    public static boolean isSampledOut(double sampleRate, String clientId) {
        if (sampleRate <= 0 || sampleRate >= 100) {
            return false;
        }
        int bucket = TextUtils.isEmpty(clientId) ? 0 : Math.abs(clientId.hashCode() % 10000);
        return bucket >= sampleRate * 100;
    }

    /** Puts the value only when it is not empty. */
    public static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value) && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The number in the text, or 0. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
