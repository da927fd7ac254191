/*
 * Listens, after register(), for connectivity changes and for the package-scoped RADIO_POWERED
 * action, and passes them to the backend taken from the AnalyticsContext. register() records the
 * current connectivity, and onReceive() calls onNetworkChanged() only when a broadcast flips that
 * stored value. sendRadioPoweredBroadcast() emits RADIO_POWERED tagged with SELF_SENT_EXTRA, and
 * onReceive() drops tagged intents, so only other senders trigger onRadioPowered(). unregister()
 * clears both the registration flag and the stored state, so isConnected() reports false until the
 * next register().
 */
package com.google.android.gms.analytics.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Tracks whether the network is connected and forwards changes and radio-powered broadcasts to the
 * backend.
 */
class NetworkBroadcastReceiver extends BroadcastReceiver {
    // Extra key that marks RADIO_POWERED broadcasts sent by this receiver itself.
    static final String SELF_SENT_EXTRA = NetworkBroadcastReceiver.class.getName();
    /**
     * Last observed state; false before register() and after unregister().
     */
    private boolean networkConnected;
    private final AnalyticsContext analyticsContext;
    /**
     * Keeps register() from registering twice and unregister() from unregistering when nothing is
     * registered.
     */
    private boolean registered;

    NetworkBroadcastReceiver(AnalyticsContext analyticsContext) {
        Preconditions.checkNotNull(analyticsContext);
        this.analyticsContext = analyticsContext;
    }

    /**
     * Fetches the monitor and backend from the context and discards them; register() and
     * onReceive() call it before doing anything else.
     */
    private void checkComponents() {
        getMonitor();
        getBackend();
    }

    private AnalyticsMonitor getMonitor() {
        return this.analyticsContext.getMonitor();
    }

    private Context getContext() {
        return this.analyticsContext.getContext();
    }

    private AnalyticsBackend getBackend() {
        return this.analyticsContext.getBackend();
    }

    protected boolean isNetworkConnected() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService("connectivity");
        boolean connected = false;
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
        } catch (SecurityException e) {
        }
        // A SecurityException is swallowed, so lacking access to network state reads as
        // disconnected.
        return connected;
    }

    public void register() {
        checkComponents();
        if (!this.registered) {
            Context context = getContext();
            context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            IntentFilter intentFilter = new IntentFilter("com.google.analytics.RADIO_POWERED");
            // The package-name category limits matches to intents carrying this app's category,
            // which sendRadioPoweredBroadcast() adds.
            intentFilter.addCategory(context.getPackageName());
            context.registerReceiver(this, intentFilter);
            // Baseline for onReceive(); without it the first CONNECTIVITY_CHANGE would be compared
            // against the default false.
            this.networkConnected = isNetworkConnected();
            this.analyticsContext.getMonitor().logDebug("Registering connectivity change receiver. Network connected", this.networkConnected);
            this.registered = true;
        }
    }

    public boolean isConnected() {
        if (!this.registered) {
            this.analyticsContext.getMonitor().logDebug("Connectivity unknown. Receiver not registered");
        }
        return this.networkConnected;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public void sendRadioPoweredBroadcast() {
        // Nothing is sent on API level 10 or lower.
        if (Build.VERSION.SDK_INT > 10) {
            Context context = getContext();
            Intent intent = new Intent("com.google.analytics.RADIO_POWERED");
            intent.addCategory(context.getPackageName());
            intent.putExtra(SELF_SENT_EXTRA, true);
            // Ordered broadcast with no permission requirement; this receiver also gets it and
            // ignores it by the extra.
            context.sendOrderedBroadcast(intent, null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkComponents();
        String action = intent.getAction();
        this.analyticsContext.getMonitor().logDebug("NetworkBroadcastReceiver received action", action);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            boolean isNetworkConnected = isNetworkConnected();
            // Repeated broadcasts with the same state, such as two CONNECTIVITY_CHANGE intents
            // while connected, notify the backend only once.
            if (this.networkConnected != isNetworkConnected) {
                this.networkConnected = isNetworkConnected;
                getBackend().onNetworkChanged(isNetworkConnected);
            }
        } else if ("com.google.analytics.RADIO_POWERED".equals(action)) {
            // Only RADIO_POWERED broadcasts that did not come from sendRadioPoweredBroadcast() reach the
            // listener.
            if (!intent.hasExtra(SELF_SENT_EXTRA)) {
                getBackend().onRadioPowered();
            }
        } else {
            this.analyticsContext.getMonitor().logWarning("NetworkBroadcastReceiver received unknown action", action);
        }
    }

    public void unregister() {
        if (isRegistered()) {
            this.analyticsContext.getMonitor().logVerbose("Unregistering connectivity change receiver");
            // State is reset before unregisterReceiver so it stays cleared even if that call
            // throws.
            this.registered = false;
            this.networkConnected = false;
            Context context = getContext();
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                getMonitor().logError("Failed to unregister the network broadcast receiver", e);
            }
        }
    }
}
