/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import java.util.ArrayList;
import java.util.List;

/** The dispatch backend: it keeps the hits it is given, and sends nothing. */
public class DispatchService extends AnalyticsComponent {

    private final List<AnalyticsHit> hits = new ArrayList<>();

    public DispatchService(AnalyticsContext context) {
        super(context);
    }

    public void initialize() {
    }

    public void onServiceDisconnected() {
    }

    public void clearHits() {
    }

    public void dispatchLocalHits() {
    }

    public void onServiceConnected() {
    }

    public void start() {
    }

    public synchronized long putHit(AnalyticsHit hit, boolean persist) {
        hits.add(hit);
        return hits.size();
    }

    public void logHit(AnalyticsHit hit) {
        logVerbose("Hit kept", hit);
    }

    public void dispatch(ErrorCallback callback) {
    }

    public void onNetworkChanged(boolean connected) {
    }

    public void deliverHit(HitParams hit) {
        logVerbose("Hit not sent", hit);
    }

    public void changeCampaign(String campaign) {
    }
}
