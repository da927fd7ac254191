/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;
import android.util.DisplayMetrics;

import com.microblink.secured.DisplaySize;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AnalyticsWorker {

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    AnalyticsWorker(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public <V> Future<V> submit(Callable<V> task) {
        return executor.submit(task);
    }

    public void execute(Runnable task) {
        executor.submit(task);
    }

    public DisplaySize getDisplaySize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new DisplaySize(metrics.widthPixels, metrics.heightPixels);
    }
}
