package com.google.android.gms.analytics.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.microblink.secured.IIIlIllllI;

/**
 * Tracks whether the network is connected and forwards changes and radio-powered broadcasts to the
 * object returned by llIIlIlIIl().
 */
class IIlIIIllIl extends BroadcastReceiver {
    // Extra key that marks RADIO_POWERED broadcasts sent by this receiver itself.
    static final String llllllllll = IIlIIIllIl.class.getName();
    private boolean lIlIllIIll;
    private final lIlllIlIlI IlIllIlIIl;
    private boolean IIIllIIlIl;

    IIlIIIllIl(lIlllIlIlI analyticsContext) {
        IIIlIllllI.llIIlIlIIl(analyticsContext);
        this.IlIllIlIIl = analyticsContext;
    }

    private void IIIlIIIIll() {
        IlIllIlIIl();
        llIIlIlIIl();
    }

    private llIIlIIlll IlIllIlIIl() {
        return this.IlIllIlIIl.IlIllIlIIl_3();
    }

    private Context getContext() {
        return this.IlIllIlIIl.getContext();
    }

    private llIIlIIIll llIIlIlIIl() {
        return this.IlIllIlIIl.llIIlIlIIl_9();
    }

    /**
     * Returns false when there is no active network or when the app lacks permission to read
     * network state (SecurityException).
     */
    protected boolean IlIIlllIll() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService("connectivity");
        boolean connected = false;
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
        } catch (SecurityException e) {
        }
        return connected;
    }

    /**
     * Registers only once; a second call while registered does nothing beyond the initial checks.
     * The cached state is seeded here because CONNECTIVITY_CHANGE only reports later changes.
     */
    public void IlIlIlllIl() {
        IIIlIIIIll();
        if (!this.IIIllIIlIl) {
            Context context = getContext();
            context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            IntentFilter intentFilter = new IntentFilter("com.google.analytics.RADIO_POWERED");
            // The category limits the filter to RADIO_POWERED broadcasts tagged with this package
            // name.
            intentFilter.addCategory(context.getPackageName());
            context.registerReceiver(this, intentFilter);
            this.lIlIllIIll = IlIIlllIll();
            this.IlIllIlIIl.IlIllIlIIl_3().IlIllIlIIl("Registering connectivity change receiver. Network connected", Boolean.valueOf(this.lIlIllIIll));
            this.IIIllIIlIl = true;
        }
    }

    /**
     * Before registration this returns the default false and logs that the state is unknown.
     */
    public boolean isConnected() {
        if (!this.IIIllIIlIl) {
            this.IlIllIlIIl.IlIllIlIIl_3().IlIlIlIIlI("Connectivity unknown. Receiver not registered");
        }
        return this.lIlIllIIll;
    }

    public boolean isRegistered() {
        return this.IIIllIIlIl;
    }

    /**
     * Sends only on SDK versions above 10. The extra tags the broadcast so this receiver's own
     * onReceive ignores it.
     */
    public void lIIllIIIll() {
        if (Build.VERSION.SDK_INT > 10) {
            Context context = getContext();
            Intent intent = new Intent("com.google.analytics.RADIO_POWERED");
            intent.addCategory(context.getPackageName());
            intent.putExtra(llllllllll, true);
            context.sendOrderedBroadcast(intent, null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IIIlIIIIll();
        String action = intent.getAction();
        this.IlIllIlIIl.IlIllIlIIl_3().IlIllIlIIl("NetworkBroadcastReceiver received action", action);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            boolean isNetworkConnected = IlIIlllIll();
            // Listeners are called only when the state actually flips, not on every broadcast.
            if (this.lIlIllIIll != isNetworkConnected) {
                this.lIlIllIIll = isNetworkConnected;
                llIIlIlIIl().IlIlllllII(isNetworkConnected);
            }
        } else if ("com.google.analytics.RADIO_POWERED".equals(action)) {
            // Only RADIO_POWERED broadcasts that did not come from lIIllIIIll() reach the
            // listener.
            if (!intent.hasExtra(llllllllll)) {
                llIIlIlIIl().llllllIllI();
            }
        } else {
            this.IlIllIlIIl.IlIllIlIIl_3().IllIIIIllI("NetworkBroadcastReceiver received unknown action", action);
        }
    }

    public void unregister() {
        if (isRegistered()) {
            this.IlIllIlIIl.IlIllIlIIl_3().lllIIlIIlI("Unregistering connectivity change receiver");
            // State is cleared before unregistering, so a failed unregister still leaves this
            // object marked unregistered.
            this.IIIllIIlIl = false;
            this.lIlIllIIll = false;
            Context context = getContext();
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                IlIllIlIIl().lIlIIIIlIl("Failed to unregister the network broadcast receiver", e);
            }
        }
    }
}
