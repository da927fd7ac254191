/*
 * Counts successful recognitions in a process-wide singleton, storing the running total through
 * CountPreferences. CounterState holds two shared atomic flags, and counting is skipped while
 * counted is set. UsageSubmitter sends a UsageRequest with SubmitTask. On a 201 response it
 * records the submit time and resets the stored count to zero, and on any outcome it clears both
 * flags.
 */
package com.microblink.secured;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microblink.view.recognition.RecognitionType;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RecognitionCounter {

    /**
     * Private constructor for singleton pattern.
     */
    private RecognitionCounter() {
        state = new CounterState();
    }

    public static RecognitionCounter getInstance() {
        // The holder class is initialized by the JVM on first access, giving lazy, thread-safe
        // creation of the single instance.
        return InstanceHolder.instance;
    }

    public final void countRecognition(final RecognitionType recognitionType, final Context context) {
        // only successful recognitions are counted, and only while the counted flag is not set
        if (!state.counted.get() && recognitionType == RecognitionType.SUCCESSFUL) {

            final CountPreferences preferences = new CountPreferences(context);
            long count = preferences.getCount();
            // Stops at Long.MAX_VALUE so the stored count never wraps to a negative value.
            if (count < Long.MAX_VALUE) {
                preferences.setCount(count + 1);
            }
        }
    }

    /**
     * Shared flags read and written across threads, hence AtomicBoolean.
     */
    class CounterState {
        public AtomicBoolean processing = new AtomicBoolean(false);
        public AtomicBoolean counted = new AtomicBoolean(false);

        private CounterState() {}

        /**
         * Reset the state of the recognition counter.
         */
        public final void reset() {
            processing.set(false);
            counted.set(false);
        }
    }

    CounterState state = null;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    static class UsageSubmitter implements Runnable {
        Context context;
        RecognitionCounter counter;
        CountPreferences preferences;
        UsageRequest request;

        @Override
        public void run() {
            new SubmitTask(new SubmitTask.Callback() {
                @Override
                public void onResponse(SubmitResponse response) {
                    // A null response, a missing context or any status other than 201 leaves the
                    // stored count and time untouched.
                    if (response != null) {
                        if (UsageSubmitter.this.context != null) {
                            if (response.getStatus() == 201) {
                                UsageSubmitter.this.preferences.setLastSubmitTime(System.currentTimeMillis());
                                UsageSubmitter.this.preferences.setCount(0);
                            }
                        }
                    }
                    // Runs for every response, and onFailure does the same, so the flags are
                    // cleared whatever the outcome.
                    UsageSubmitter.this.counter.state.reset();
                }

                @Override
                public void onFailure(Exception e) {
                    UsageSubmitter.this.counter.state.reset();
                }
            }).execute(UsageSubmitter.this.request);
        }
    }

    private static class InstanceHolder {
        static final RecognitionCounter instance = new RecognitionCounter();
    }
}
