package com.google.android.gms.analytics.internal;

import com.google.android.gms.analytics.internal.Clock;

/**
 * Token bucket: holds at most the given maximum of tokens, each call spends one, and one token
 * comes back per interval of elapsed time.
 */
public class IllIIIIllI {
    private final String llIIlllIll;
    private final long IlllIIIllI;
    private final int llIlIIIIIl;
    private final Clock llIIlIlIIl;
    private long IlIlIlIIlI;
    private double IlIllIlIIl;
    private final Object IllIIIIllI;

    public IllIIIIllI(final String s, final Clock clock) {
        this(60, 2000L, s, clock);
    }

    public IllIIIIllI(final int maxTokens, final long intervalMillis, final String name, final Clock clock) {
        this.IllIIIIllI = new Object();
        this.llIlIIIIIl = maxTokens;
        // The bucket starts full, so the first calls up to the maximum pass at once.
        IlIllIlIIl = this.llIlIIIIIl;
        this.IlllIIIllI = intervalMillis;
        this.llIIlllIll = name;
        this.llIIlIlIIl = clock;
    }

    public boolean lllIIIllII() {
        synchronized (this.IllIIIIllI) {
            final long now = this.llIIlIlIIl.currentTimeMillis();
            // Refill tokens in proportion to the time elapsed since the previous call.
            if (this.IlIllIlIIl < this.llIlIIIIIl) {
                final double tokens = this.IlIllIlIIl;
                // Fraction of tokens earned since the previous call, e.g. 3000 ms elapsed at a
                // 2000 ms interval gives 1.5 tokens.
                final double n = (double) (now - this.IlIlIlIIlI) / this.IlllIIIllI;
                if (n > 0.0) {
                    this.IlIllIlIIl = Math.min(this.llIlIIIIIl, tokens + n);
                }
            }
            // The time is stored even when the bucket is full, so idle time while full never
            // counts toward a later refill.
            this.IlIlIlIIlI = now;
            if (this.IlIllIlIIl >= 1.0) {
                --this.IlIllIlIIl;
                return true;
            }
            lIlIIIIlIl.lllllIlIll("Excessive " + this.llIIlllIll + " detected; call ignored.");
            return false;
        }
    }
}
