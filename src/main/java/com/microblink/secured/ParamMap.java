/*
 * Holds string key-value pairs and renders them through MapFormatter.
 */
package com.microblink.secured;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {

    Map<String, String> entries = new HashMap<>();

    /**
     * Returns a new map with each key prefixed, e.g. "p." and "a" give "p.a"; entries stay
     * unchanged.
     */
    public Map<String, String> prefixKeys(String name) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            map.put(name + e.getKey(), e.getValue());
        }
        return map;
    }

    @Override
    public String toString() {
        return MapFormatter.format(entries);
    }
}
