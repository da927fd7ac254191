/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach, under its shipped names; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import java.util.ArrayList;
import java.util.List;

/** The dispatch backend: it keeps the hits it is given, and sends nothing. */
public class IlIIIIIlll extends IlIIlllIIl {

    private final List<AnalyticsHit> hits = new ArrayList<>();

    public IlIIIIIlll(lIlllIlIlI context) {
        super(context);
    }

    public void lIIlIIllII() {
    }

    public void llIlIIIIIl() {
    }

    public void IllIllllII() {
    }

    public void lIllIIIlll() {
    }

    public void onServiceConnected() {
    }

    public void start() {
    }

    public synchronized long llIIlIlIIl(AnalyticsHit hit, boolean persist) {
        hits.add(hit);
        return hits.size();
    }

    public void IlIllIlIIl(AnalyticsHit hit) {
        IllIIIllII("Hit kept", hit);
    }

    public void IlIllIlIIl(IIIIlIllIl handler) {
    }

    public void IlIlllllII(boolean connected) {
    }

    public void llIIlIlIIl_18(IllIIIllII hit) {
        IllIIIllII("Hit not sent", hit);
    }

    public void IIIIIIIIII(String campaign) {
    }
}
