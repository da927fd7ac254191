/*
 * Rate limiter that starts with maxTokens tokens, spends one per successful tryAcquire, and
 * regains one token per intervalMillis up to the cap. The default constructor allows bursts of 60
 * calls and then one call per 2000 ms. All state changes happen under one lock.
 */
package com.google.android.gms.analytics.internal;

public class TokenBucket {
    private final String name;
    private final long intervalMillis;
    private final int maxTokens;
    private final Clock clock;
    private long lastRefillTime;
    private double tokens;
    /**
     * Guards tokens and lastRefillTime together, since refill and spend must be one atomic step.
     */
    private final Object lock;

    public TokenBucket(final String name, final Clock clock) {
        this(60, 2000L, name, clock);
    }

    public TokenBucket(final int maxTokens, final long intervalMillis, final String name, final Clock clock) {
        this.lock = new Object();
        this.maxTokens = maxTokens;
        tokens = this.maxTokens;
        this.intervalMillis = intervalMillis;
        this.name = name;
        this.clock = clock;
    }

    public boolean tryAcquire() {
        synchronized (this.lock) {
            final long now = this.clock.currentTimeMillis();
            // Refill tokens in proportion to the time elapsed since the previous call.
            if (this.tokens < this.maxTokens) {
                // For example, 5000 ms since the previous call with a 2000 ms interval adds 2.5
                // tokens, still capped at maxTokens.
                final double n = (double) (now - this.lastRefillTime) / this.intervalMillis;
                if (n > 0.0) {
                    this.tokens = Math.min(this.maxTokens, this.tokens + n);
                }
            }
            // Updated on every call, even when the bucket is full, so idle time while full is
            // never banked as extra tokens.
            this.lastRefillTime = now;
            if (this.tokens >= 1.0) {
                --this.tokens;
                return true;
            }
            // Reached when fewer than one whole token remains. The call is refused and nothing is
            // spent.
            AnalyticsLog.warn("Excessive " + this.name + " detected; call ignored.");
            return false;
        }
    }
}
