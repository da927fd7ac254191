/*
 * Manages a repeating alarm that broadcasts the dispatch action to AnalyticsReceiver. onInitialize
 * clears any existing alarm. When the local dispatch period is positive, it also records whether
 * that receiver is enabled. schedule depends on that recorded flag, and alarmSet reflects only
 * what this instance set or cancelled.
 */
package com.google.android.gms.analytics.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class DispatchAlarm extends InitializableComponent {
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private AlarmManager alarmManager = ((AlarmManager) getContext().getSystemService("alarm"));
    private boolean alarmSet;
    private boolean receiverRegistered;

    protected DispatchAlarm(AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }

    /**
     * The same intent, request code 0 and flags 0 each time yield a matching PendingIntent, so
     * cancel removes the alarm that schedule set.
     */
    private PendingIntent getDispatchIntent() {
        Intent intent = new Intent(getContext(), com.google.android.gms.analytics.AnalyticsReceiver.class);
        intent.setAction("com.google.android.gms.analytics.ANALYTICS_DISPATCH");
        return PendingIntent.getBroadcast(getContext(), 0, intent, 0);
    }

    public boolean isReceiverRegistered() {
        return this.receiverRegistered;
    }

    public void cancel() {
        checkInitialized();
        this.alarmSet = false;
        this.alarmManager.cancel(getDispatchIntent());
    }

    public boolean isAlarmSet() {
        return this.alarmSet;
    }

    @Override
    protected void onInitialize() {
        try {
            // Removes any alarm already registered under this intent before deciding how local
            // dispatch will run.
            this.alarmManager.cancel(getDispatchIntent());
            if (getConfig().getLocalDispatchPeriod() > 0) {
                // If the receiver is not declared, NameNotFoundException is swallowed and
                // receiverRegistered stays false, so schedule would fail its state check.
                ActivityInfo receiverInfo = getContext().getPackageManager().getReceiverInfo(new ComponentName(getContext(), com.google.android.gms.analytics.AnalyticsReceiver.class), 2);
                if (receiverInfo != null && receiverInfo.enabled) {
                    logVerbose("Receiver registered. Using alarm for local dispatch.");
                    this.receiverRegistered = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Requires the dispatch receiver (see onInitialize). Type 2 is ELAPSED_REALTIME, so the alarm
     * does not wake the device. The first alarm fires one interval from now, and any previous
     * alarm is cancelled first. A non-positive interval sets nothing.
     */
    public void schedule() {
        checkInitialized();
        Preconditions.checkState(isReceiverRegistered(), "Receiver not registered");
        long dispatchInterval = getConfig().getLocalDispatchPeriod();
        if (dispatchInterval > 0) {
            cancel();
            this.alarmSet = true;
            this.alarmManager.setInexactRepeating(2, getClock().elapsedRealtime() + dispatchInterval, 0, getDispatchIntent());
        }
    }
}
