/*
 * Subclasses implement run(). schedule, reschedule and cancel manage one pending post of an
 * internal wrapper on the shared main-looper handler. When the wrapper fires on the main thread,
 * it re-posts itself to the worker executor. It then clears scheduledTime and calls run() only if
 * the task was still scheduled and not disabled.
 */
package com.google.android.gms.analytics.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed task posted on one main-looper Handler shared by all instances. A non-zero scheduledTime
 * holds the schedule time and means the task is pending.
 */
abstract class DelayedRunnable {
    private static volatile Handler handler;
    private boolean disabled;
    private volatile long scheduledTime;
    private final AnalyticsContext analyticsContext;
    private final Runnable runnable;

    DelayedRunnable(AnalyticsContext analyticsContext) {
        Preconditions.checkNotNull(analyticsContext);
        this.analyticsContext = analyticsContext;
        // The wrapper is the only Runnable ever posted or removed, so removeCallbacks in cancel
        // and reschedule matches it exactly.
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // Never run the task on the main thread; hand it over instead.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    DelayedRunnable.this.analyticsContext.getWorker().execute(this);
                    return;
                }
                // isScheduled is read before clearing. A cancel() between posting and execution
                // zeroes scheduledTime, and that suppresses the run.
                boolean isScheduled = DelayedRunnable.this.isScheduled();
                DelayedRunnable.this.scheduledTime = 0;
                if (isScheduled && !DelayedRunnable.this.disabled) {
                    DelayedRunnable.this.run();
                }
            }
        };
    }

    /**
     * Lazy, double-checked creation. The volatile field makes the published Handler visible to
     * other threads, and the first caller's context supplies the main looper for all instances.
     */
    private Handler getHandler() {
        if (handler != null) {
            return handler;
        }
        synchronized (DelayedRunnable.class) {
            if (handler == null) {
                handler = new Handler(this.analyticsContext.getContext().getMainLooper());
            }
            return handler;
        }
    }

    /**
     * Cancelling first keeps at most one post pending. A negative delay therefore only cancels.
     * scheduledTime records when scheduling happened, not when the task is due.
     */
    public void schedule(long delay) {
        cancel();
        if (delay >= 0) {
            this.scheduledTime = this.analyticsContext.getClock().currentTimeMillis();
            if (!getHandler().postDelayed(this.runnable, delay)) {
                this.analyticsContext.getMonitor().logError("Failed to schedule delayed post. time", delay);
            }
        }
    }

    public abstract void run();

    /**
     * 0 when nothing is pending. abs keeps the result non-negative if the clock moved backwards.
     */
    public long getTimeSinceScheduled() {
        return this.scheduledTime != 0 ? Math.abs(this.analyticsContext.getClock().currentTimeMillis() - this.scheduledTime) : 0;
    }

    public void cancel() {
        this.scheduledTime = 0;
        getHandler().removeCallbacks(this.runnable);
    }

    /**
     * Keeps the original schedule time and posts only the remaining part of the new delay. For
     * example, scheduled 3000 ms ago with delay 5000 posts 2000 ms. With delay 1000 the remainder
     * is negative, so it posts with 0. Nothing happens when not scheduled, and a negative delay
     * cancels.
     */
    public void reschedule(long delay) {
        long adjustedDelay = 0;
        if (isScheduled()) {
            if (delay < 0) {
                cancel();
                return;
            }
            long remaining = delay - Math.abs(this.analyticsContext.getClock().currentTimeMillis() - this.scheduledTime);
            if (remaining >= 0) {
                adjustedDelay = remaining;
            }
            getHandler().removeCallbacks(this.runnable);
            if (!getHandler().postDelayed(this.runnable, adjustedDelay)) {
                this.analyticsContext.getMonitor().logError("Failed to adjust delayed post. time", adjustedDelay);
            }
        }
    }

    public boolean isScheduled() {
        return this.scheduledTime != 0;
    }
}
