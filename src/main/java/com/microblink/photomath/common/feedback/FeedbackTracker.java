/*
 * Remembers, in memory only, up to 49 distinct expressions in insertion order through one shared
 * instance; add ignores repeats and drops the oldest once the cap is reached.
 */
package com.microblink.photomath.common.feedback;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTracker {

    private static final int FEEDBACK_TRACKER_ITEM_COUNT = 50;
    private static FeedbackTracker mInstance;

    public static FeedbackTracker getFeedbackTracker() {
        if (null == mInstance) {
            mInstance = new FeedbackTracker();
        }

        return mInstance;
    }


    private List<String> mExpressions = new ArrayList<>();

    public void add(@NonNull String expression) {
        if (!contains(expression)) {
            mExpressions.add(expression);

            while (mExpressions.size() >= FEEDBACK_TRACKER_ITEM_COUNT) {
                mExpressions.remove(0);
            }
        }
    }

    public boolean contains(String expression) {
        // Linear search using equals on each stored string.
        return mExpressions.contains(expression);
    }

}
