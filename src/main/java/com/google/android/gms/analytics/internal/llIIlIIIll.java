package com.google.android.gms.analytics.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.internal.Preconditions;
import com.microblink.secured.RuntimeGuard;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Forwards each public request to the object built by the factory, mostly by posting work to the
 * executor from llIIlIlIIl_15() rather than running it on the caller's thread.
 */
public class llIIlIIIll extends llIllIIlll {
    private final IlIIIIIlll llIIlIlIIl_8;

    public llIIlIIIll(lIlllIlIlI context, lIllIIlIIl factory) {
        super(context);
        Preconditions.checkNotNull(factory);
        // The factory argument is null-checked first, so a missing factory fails here and not
        // later when the field is used.
        this.llIIlIlIIl_8 = factory.llIIlIlIIl_5(context);
    }

    @Override
    protected void llIIllllIl() {
        this.llIIlIlIIl_8.lIIlIIllII();
    }

    void llIlIIIIIl() {
        IIIIlIlIll();
        this.llIIlIlIIl_8.llIlIIIIIl();
    }

    public void llllllIllI() {
        lllIIlIIlI("Radio powered up");
        lIlIllllII();
    }

    public void IllIllllII() {
        lIllIlIlII();
        RuntimeGuard.check();
        this.llIIlIlIIl_8.IllIllllII();
    }

    public boolean lIIlllIIlI() {
        boolean dispatched = false;
        lIllIlIlII();
        // The dispatch runs as a submitted task and the caller blocks on its Future below, so this
        // method is synchronous from the caller's side.
        Future submit = llIIlIlIIl_15().IlIllIlIIl(new Callable() {
            public Void IllIIIllII() throws Exception {
                llIIlIIIll.this.llIIlIlIIl_8.lIllIIIlll();
                return null;
            }

            @Override
            public java.lang.Object call() throws java.lang.Exception {
                return IllIIIllII();
            }
        });
        // Waits up to four seconds for the local hits to be dispatched.
        try {
            submit.get(4, TimeUnit.SECONDS);
            // Set only when get returns in time; interruption, a failure inside the task or a
            // timeout all leave the result false.
            dispatched = true;
        } catch (InterruptedException e) {
            IllIIIIllI("syncDispatchLocalHits interrupted", e);
        } catch (ExecutionException e) {
            lIlIIIIlIl("syncDispatchLocalHits failed", e);
        } catch (TimeoutException e) {
            IllIIIIllI("syncDispatchLocalHits timed out", e);
        }
        return dispatched;
    }

    void onServiceConnected() {
        IIIIlIlIll();
        this.llIIlIlIIl_8.onServiceConnected();
    }

    public void lIlIllllII() {
        lIllIlIlII();
        Context context = getContext();
        // If either static check on the context fails, the service is not started and dispatch
        // falls back to the in-process call with a null handler.
        if (!com.google.android.gms.analytics.llIIlIlIIl.IllIIIllII(context)
                || !com.google.android.gms.analytics.IlIllIlIIl.llIIIlllll(context)) {
            llIIlIlIIl((IIIIlIllIl) null);
            return;
        }
        Intent intent = new Intent(context, com.google.android.gms.analytics.IlIllIlIIl.class);
        intent.setAction("com.google.android.gms.analytics.ANALYTICS_DISPATCH");
        context.startService(intent);
    }

    public long llIIlIlIIl(AnalyticsHit hit) {
        lIllIlIlII();
        Preconditions.checkNotNull(hit);
        IIIIlIlIll();
        long sendHit = this.llIIlIlIIl_8.llIIlIlIIl(hit, true);
        // A return of 0 from the first call triggers the second call on the same hit; any other
        // value is passed back unchanged.
        if (sendHit == 0) {
            this.llIIlIlIIl_8.IlIllIlIIl(hit);
        }
        return sendHit;
    }

    public void llIIlIlIIl(final IIIIlIllIl handler) {
        lIllIlIlII();
        llIIlIlIIl_15().IllIIIllII(new Runnable() {
            @Override
            public void run() {
                llIIlIIIll.this.llIIlIlIIl_8.IlIllIlIIl(handler);
            }
        });
    }

    public void IlIlllllII(final boolean networkConnected) {
        IlIllIlIIl("Network connectivity status changed", Boolean.valueOf(networkConnected));
        llIIlIlIIl_15().IllIIIllII(new Runnable() {
            @Override
            public void run() {
                llIIlIIIll.this.llIIlIlIIl_8.IlIlllllII(networkConnected);
            }
        });
    }

    public void start() {
        this.llIIlIlIIl_8.start();
    }

    public void llIIlIlIIl(final IllIIIllII hitParams) {
        Preconditions.checkNotNull(hitParams);
        lIllIlIlII();
        IllIIIllII("Hit delivery requested", hitParams);
        llIIlIlIIl_15().IllIIIllII(new Runnable() {
            @Override
            public void run() {
                llIIlIIIll.this.llIIlIlIIl_8.llIIlIlIIl_18(hitParams);
            }
        });
    }

    public void llIIlIlIIl(final String campaign, final Runnable callback) {
        // An empty campaign is rejected before any work is queued; the callback may be null and
        // then is simply skipped.
        Preconditions.checkNotEmpty(campaign, "campaign param can't be empty");
        llIIlIlIIl_15().IllIIIllII(new Runnable() {
            @Override
            public void run() {
                llIIlIIIll.this.llIIlIlIIl_8.IIIIIIIIII(campaign);
                // The callback runs on the executor thread after the campaign call, not on the
                // caller's thread.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
