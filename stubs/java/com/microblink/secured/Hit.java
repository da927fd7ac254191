/*
 * Stand-in for the analytics library's hit (outside code; the analytics service is not rebuilt): a set of
 * parameter objects, one per kind.
 */
package com.microblink.secured;

import java.util.HashMap;
import java.util.Map;

public class Hit {

    private final Map<Class<?>, Object> parts = new HashMap<>();
    private final long timestamp;
    private boolean submitted;

    public Hit(long timestamp) {
        this.timestamp = timestamp;
    }

    public <T> T get(Class<T> type) {
        return type.cast(parts.get(type));
    }

    public <T> T getOrCreate(Class<T> type) {
        T part = get(type);
        if (part == null) {
            try {
                part = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot create " + type, e);
            }
            parts.put(type, part);
        }
        return part;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public Hit copy() {
        Hit copy = new Hit(timestamp);
        copy.parts.putAll(parts);
        return copy;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
