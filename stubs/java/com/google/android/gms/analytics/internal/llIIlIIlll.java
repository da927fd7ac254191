/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach, under its shipped names; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import java.util.Map;

public class llIIlIIlll extends llIllIIlll {

    public llIIlIIlll(lIlllIlIlI context) {
        super(context);
    }

    @Override
    protected void llIIllllIl() {
    }

    /** Logs a hit that was discarded, and why. */
    public void llIIlIlIIl(Map<String, String> params, String reason) {
        IllIIIIllI("Discarding hit. " + reason, params);
    }
}
