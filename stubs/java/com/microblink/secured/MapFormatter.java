/*
 * Stand-in for the analytics library's map formatter (outside code): `key=value` pairs in key order.
 */
package com.microblink.secured;

import java.util.Map;
import java.util.TreeMap;

public final class MapFormatter {

    private MapFormatter() {
    }

    public static String format(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            text.append(text.length() > 0 ? ", " : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }
}
