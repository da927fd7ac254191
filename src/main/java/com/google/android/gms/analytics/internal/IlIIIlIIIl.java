package com.google.android.gms.analytics.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.microblink.secured.IIIlIllllI;

public class IlIIIlIIIl extends llIllIIlll {
    private AlarmManager llIIlIlIIl = ((AlarmManager) getContext().getSystemService("alarm"));
    private boolean IlllllIIll;
    private boolean IIlIIlIIII;

    protected IlIIIlIIIl(lIlllIlIlI analyticsContext) {
        super(analyticsContext);
    }

    /**
     * Request code 0 and the same Intent give a matching PendingIntent on every call, so cancel()
     * removes alarms set earlier.
     */
    private PendingIntent llIIlIlIIl() {
        Intent intent = new Intent(getContext(), com.google.android.gms.analytics.llIIlIlIIl.class);
        intent.setAction("com.google.android.gms.analytics.ANALYTICS_DISPATCH");
        return PendingIntent.getBroadcast(getContext(), 0, intent, 0);
    }

    public boolean IIIIIllIll() {
        return this.IIlIIlIIII;
    }

    public void cancel() {
        lIllIlIlII();
        this.IlllllIIll = false;
        this.llIIlIlIIl.cancel(llIIlIlIIl());
    }

    public boolean lIIIllIIlI() {
        return this.IlllllIIll;
    }

    @Override
    protected void llIIllllIl() {
        try {
            this.llIIlIlIIl.cancel(llIIlIlIIl());
            if (llIIlIlIIl_9().llIIlIIIll() > 0) {
                ActivityInfo receiverInfo = getContext().getPackageManager().getReceiverInfo(new ComponentName(getContext(), com.google.android.gms.analytics.llIIlIlIIl.class), 2);
                if (receiverInfo != null && receiverInfo.enabled) {
                    lllIIlIIlI("Receiver registered. Using alarm for local dispatch.");
                    this.IIlIIlIIII = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Requires the dispatch receiver (see llIIllllIl). Type 2 is ELAPSED_REALTIME, so the alarm
     * does not wake the device. The first alarm fires one interval from now, and any previous
     * alarm is cancelled first. A non-positive interval sets nothing.
     */
    public void llIlIlIlII() {
        lIllIlIlII();
        IIIlIllllI.llIIlIlIIl(IIIIIllIll(), "Receiver not registered");
        long dispatchInterval = llIIlIlIIl_9().llIIlIIIll();
        if (dispatchInterval > 0) {
            cancel();
            this.IlllllIIll = true;
            this.llIIlIlIIl.setInexactRepeating(2, llIIlIlIIl_16().elapsedRealtime() + dispatchInterval, 0, llIIlIlIIl());
        }
    }
}
