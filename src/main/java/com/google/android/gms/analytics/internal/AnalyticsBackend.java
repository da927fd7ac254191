/*
 * Wraps one DispatchService, created in the constructor, and gates each call on initialization.
 * The service is initialized by onInitialize, so checkInitialized-guarded methods work only after
 * that. clearHits, putHit and the connection callbacks must already run on the worker thread.
 * dispatch, deliverHit, onNetworkChanged and changeCampaign post to the worker instead.
 * syncDispatchLocalHits blocks its caller on a worker task. dispatchLocalHitsAsync picks between
 * starting the dispatch service and dispatching in-process.
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Forwards each public request to the object built by the factory, mostly by posting work to the
 * executor from getWorker() rather than running it on the caller's thread.
 */
public class AnalyticsBackend extends InitializableComponent {
    /**
     * Built once from the factory with this backend's context; it receives every forwarded call.
     */
    private final DispatchService dispatchService;

    public AnalyticsBackend(AnalyticsContext context, DispatchServiceFactory factory) {
        super(context);
        Preconditions.checkNotNull(factory);
        this.dispatchService = factory.create(context);
    }

    @Override
    protected void onInitialize() {
        this.dispatchService.initialize();
    }

    /**
     * Connection callbacks must arrive on the worker thread, where the service's other work runs.
     */
    void onServiceDisconnected() {
        verifyWorkerThread();
        this.dispatchService.onServiceDisconnected();
    }

    public void onRadioPowered() {
        logVerbose("Radio powered up");
        dispatchLocalHitsAsync();
    }

    public void clearHits() {
        checkInitialized();
        verifyWorkerThread();
        this.dispatchService.clearHits();
    }

    /**
     * Returns true only when the worker task completes within the wait. Interruption, an exception
     * from the task, or a timeout each log and return false. The future is not cancelled on
     * timeout, so the dispatch may still finish later.
     */
    public boolean syncDispatchLocalHits() {
        boolean dispatched = false;
        checkInitialized();
        // Raw Callable whose call() delegates to the helper method, which always returns null, so
        // only completion matters.
        Future submit = getWorker().submit(new Callable() {
            public Void dispatchLocalHits() throws Exception {
                AnalyticsBackend.this.dispatchService.dispatchLocalHits();
                return null;
            }

            @Override
            public Object call() throws Exception {
                return dispatchLocalHits();
            }
        });
        // Waits up to four seconds for the local hits to be dispatched.
        try {
            submit.get(4, TimeUnit.SECONDS);
            dispatched = true;
        } catch (InterruptedException e) {
            logWarning("syncDispatchLocalHits interrupted", e);
        } catch (ExecutionException e) {
            logError("syncDispatchLocalHits failed", e);
        } catch (TimeoutException e) {
            logWarning("syncDispatchLocalHits timed out", e);
        }
        return dispatched;
    }

    void onServiceConnected() {
        verifyWorkerThread();
        this.dispatchService.onServiceConnected();
    }

    /**
     * If either the receiver or the service is not enabled, hits are dispatched in-process on the
     * worker with no callback. Otherwise a service start with the dispatch action does the work.
     */
    public void dispatchLocalHitsAsync() {
        checkInitialized();
        Context context = getContext();
        if (!com.google.android.gms.analytics.AnalyticsReceiver.isEnabled(context)
                || !com.google.android.gms.analytics.AnalyticsService.isEnabled(context)) {
            dispatch((ErrorCallback) null);
            return;
        }
        Intent intent = new Intent(context, com.google.android.gms.analytics.AnalyticsService.class);
        intent.setAction("com.google.android.gms.analytics.ANALYTICS_DISPATCH");
        context.startService(intent);
    }

    /**
     * Returns the service's result for the hit. When that result is 0, the hit is also passed to
     * logHit.
     */
    public long putHit(AnalyticsHit hit) {
        checkInitialized();
        Preconditions.checkNotNull(hit);
        verifyWorkerThread();
        long sendHit = this.dispatchService.putHit(hit, true);
        if (sendHit == 0) {
            this.dispatchService.logHit(hit);
        }
        return sendHit;
    }

    /**
     * The callback may be null, as dispatchLocalHitsAsync passes it. It is handed to the service
     * on the worker thread.
     */
    public void dispatch(final ErrorCallback callback) {
        checkInitialized();
        getWorker().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.dispatchService.dispatch(callback);
            }
        });
    }

    /**
     * The change is logged on the caller's thread but applied to the service on the worker.
     */
    public void onNetworkChanged(final boolean networkConnected) {
        logDebug("Network connectivity status changed", networkConnected);
        getWorker().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.dispatchService.onNetworkChanged(networkConnected);
            }
        });
    }

    /**
     * Unlike the other entry points, this neither checks initialization nor switches threads.
     */
    public void start() {
        this.dispatchService.start();
    }

    /**
     * The null check runs before the initialization check, so a null argument fails first.
     * Delivery itself happens on the worker.
     */
    public void deliverHit(final HitParams hitParams) {
        Preconditions.checkNotNull(hitParams);
        checkInitialized();
        logVerbose("Hit delivery requested", hitParams);
        getWorker().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.dispatchService.deliverHit(hitParams);
            }
        });
    }

    /**
     * An empty campaign is rejected on the caller's thread. The optional callback runs on the
     * worker only after the service has changed the campaign.
     */
    public void changeCampaign(final String campaign, final Runnable callback) {
        Preconditions.checkNotEmpty(campaign, "campaign param can't be empty");
        getWorker().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsBackend.this.dispatchService.changeCampaign(campaign);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
