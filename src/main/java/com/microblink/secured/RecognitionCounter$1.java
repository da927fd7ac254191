package com.microblink.secured;

import android.content.Context;

/**
 * Sends the usage request through SubmitTask. Only a non-null response with status 201 stores the
 * submit time and resets the count to zero.
 */
class RecognitionCounter$1 implements Runnable {
    Context context;
    RecognitionCounter counter;
    CountPreferences preferences;
    UsageRequest request;

    @Override
    public void run() {
        new SubmitTask(new SubmitTask.Callback() {
            @Override
            public void onResponse(SubmitResponse response) {
                if (response != null) {
                    if (RecognitionCounter$1.this.context != null) {
                        if (response.getStatus() == 201) {
                            RecognitionCounter$1.this.preferences.setLastSubmitTime(System.currentTimeMillis());
                            RecognitionCounter$1.this.preferences.setCount(0);
                        }
                    }
                }
                // State is reset on every outcome, including a null response or another status, so
                // the counted flag is cleared again.
                RecognitionCounter$1.this.counter.state.reset();
            }

            @Override
            public void onFailure(Exception e) {
                RecognitionCounter$1.this.counter.state.reset();
            }
        }).execute(new UsageRequest[]{RecognitionCounter$1.this.request});
    }
}
