package com.google.android.gms.analytics.internal;

import android.os.Handler;
import android.os.Looper;

import com.microblink.secured.IIIlIllllI;

/**
 * Delayed task posted on one main-looper Handler shared by all instances. A non-zero IIllllllll
 * holds the schedule time and means the task is pending.
 */
abstract class IIlIlIIlll {
    private static volatile Handler IllIIIllII;
    private boolean IIIIIIllIl;
    private volatile long IIllllllll;
    private final lIlllIlIlI IlIllIlIIl;
    private final Runnable llIIIlllll;

    IIlIlIIlll(lIlllIlIlI analyticsContext) {
        IIIlIllllI.llIIlIlIIl(analyticsContext);
        this.IlIllIlIIl = analyticsContext;
        this.llIIIlllll = new Runnable() {
            @Override
            public void run() {
                // Never run the task on the main thread; hand it over instead.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    IIlIlIIlll.this.IlIllIlIIl.llIIlIlIIl_11().IllIIIllII(this);
                    return;
                }
                boolean isScheduled = IIlIlIIlll.this.lIIIllIIlI();
                // The pending mark is cleared before run(), so run() can schedule the task again.
                IIlIlIIlll.this.IIllllllll = 0;
                if (isScheduled && !IIlIlIIlll.this.IIIIIIllIl) {
                    IIlIlIIlll.this.run();
                }
            }
        };
    }

    private Handler getHandler() {
        if (IllIIIllII != null) {
            return IllIIIllII;
        }
        // Double-checked locking; the field is volatile so the Handler is built once for all
        // instances.
        synchronized (IIlIlIIlll.class) {
            if (IllIIIllII == null) {
                IllIIIllII = new Handler(this.IlIllIlIIl.getContext().getMainLooper());
            }
            return IllIIIllII;
        }
    }

    public void IIlIIIllIl(long delay) {
        cancel();
        // A negative delay only cancels the task.
        if (delay >= 0) {
            this.IIllllllll = this.IlIllIlIIl.llIIlIlIIl_12().currentTimeMillis();
            if (!getHandler().postDelayed(this.llIIIlllll, delay)) {
                this.IlIllIlIIl.IlIllIlIIl_3().lIlIIIIlIl("Failed to schedule delayed post. time", Long.valueOf(delay));
            }
        }
    }

    public abstract void run();

    /**
     * Milliseconds since scheduling, or 0 when nothing is pending. abs keeps the value positive if
     * the clock moved backwards.
     */
    public long IlIlIlIIlI() {
        return this.IIllllllll != 0 ? Math.abs(this.IlIllIlIIl.llIIlIlIIl_12().currentTimeMillis() - this.IIllllllll) : 0;
    }

    public void cancel() {
        this.IIllllllll = 0;
        getHandler().removeCallbacks(this.llIIIlllll);
    }

    /**
     * Reschedules a pending task with a new total delay counted from the original schedule time.
     * For example, with delay 5000 and 2000 ms elapsed, it posts after 3000 ms; if elapsed exceeds
     * delay, it posts at once. A negative delay cancels; nothing happens if the task is not
     * pending.
     */
    public void lIIIIIllll(long delay) {
        long adjustedDelay = 0;
        if (lIIIllIIlI()) {
            if (delay < 0) {
                cancel();
                return;
            }
            long remaining = delay - Math.abs(this.IlIllIlIIl.llIIlIlIIl_12().currentTimeMillis() - this.IIllllllll);
            if (remaining >= 0) {
                adjustedDelay = remaining;
            }
            getHandler().removeCallbacks(this.llIIIlllll);
            if (!getHandler().postDelayed(this.llIIIlllll, adjustedDelay)) {
                this.IlIllIlIIl.IlIllIlIIl_3().lIlIIIIlIl("Failed to adjust delayed post. time", Long.valueOf(adjustedDelay));
            }
        }
    }

    public boolean lIIIllIIlI() {
        return this.IIllllllll != 0;
    }
}
