/*
 * Accepts lifecycle events only when their type is START, RESUME, PAUSE or STOP and their target
 * has no parent. It also requires the target key's hash to fall outside bucket 0 of bucketCount
 * buckets.
 */
package com.microblink.secured;

import java.util.HashSet;
import java.util.Set;

class LifecycleEventFilter implements EventFilter {

    static final Set<LifecycleEvent.EventType> relevantEvents = new HashSet<LifecycleEvent.EventType>() {{
        add(LifecycleEvent.EventType.START);
        add(LifecycleEvent.EventType.RESUME);
        add(LifecycleEvent.EventType.PAUSE);
        add(LifecycleEvent.EventType.STOP);

    }};

    public LifecycleEventFilter(int buckets) {
        this.bucketCount = buckets;
    }

    @Override
    public boolean accepts(final LifecycleEvent event) {
        final boolean relevant = LifecycleEventFilter.relevantEvents.contains(event.type)
                && event.target.parent == null;
        // Example with bucketCount 4: hash 8 gives 8 % 4 = 0 and is rejected, while hash -7 gives
        // -3, abs 3, and is accepted. A bucketCount of 1 rejects every event, and 0 throws
        // ArithmeticException.
        final boolean bucketAccepted = Math.abs(event.target.key.hashCode() % this.bucketCount) != 0;
        return relevant && bucketAccepted;
    }

    final int bucketCount;
}
