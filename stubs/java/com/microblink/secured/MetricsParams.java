/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

import java.util.HashMap;
import java.util.Map;

public class MetricsParams {

    private final Map<Integer, Double> metrics = new HashMap<>();

    public Map<Integer, Double> getMetrics() {
        return metrics;
    }
}
