/*
 * Keeps an ordered list of Feedback items in memory and mirrors it into a dedicated
 * shared-preferences file, one JSON string per numbered slot key. The shared instance is built
 * from the application object and filled by load on its first access. add and attach append items,
 * drop the oldest to respect the cap, then rewrite every slot through store. detach hands the list
 * to the caller and starts an empty one without touching preferences.
 */
package com.microblink.photomath.common.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.microblink.photomath.PhotoMath;
import com.microblink.secured.Logger;

import java.util.ArrayList;
import java.util.List;

public class FeedbackStorage {


    private static final String FEEDBACK_STORAGE_ITEM_NAME = "item";
    private static final String FEEDBACK_STORAGE_NAME = "feedback";
    /**
     * Number of slot keys that load scans and store rewrites; add and attach trim while the size
     * is at least this value, so afterwards the list holds at most 29 items.
     */
    private static final int FEEDBACK_STORAGE_ITEM_COUNT = 30;
    private static FeedbackStorage mInstance;

    public static FeedbackStorage getFeedbackStorage() {
        if (null == mInstance) {
            mInstance = new FeedbackStorage(PhotoMath.getInstance());
            mInstance.load();
        }

        return mInstance;
    }


    private List<Feedback> mItems = new ArrayList<>();
    private final SharedPreferences mPreferences;

    public FeedbackStorage(Context context) {
        mPreferences = context.getSharedPreferences(FEEDBACK_STORAGE_NAME, 0);
    }


    /**
     * Scans slots 0 to 29 in order and appends to the current list without clearing it. Missing
     * slots are skipped, and items that fail to parse or whose version differs from
     * Feedback.VERSION are logged and dropped.
     */
    public void load() {
        for (int i = 0; i < FEEDBACK_STORAGE_ITEM_COUNT; i++) {
            // get serialized feedback item from shared preferences
            String feedbackJson = mPreferences.getString(FEEDBACK_STORAGE_ITEM_NAME + i, null);
            if (null != feedbackJson) {
                // detected stored item
                // deserialize it
                Feedback feedback = null;
                try {
                    feedback = PhotoMath.getSerializer().fromJson(feedbackJson, Feedback.class);
                } catch (Exception e) {
                    Logger.e(this, "Failed to deserialize feedback item", e);
                }
                if (null == feedback) {
                    Logger.v(this, "Ignoring undeserialized item {}", i);
                } else if (!Feedback.VERSION.equals(feedback.getVersion())) {
                    Logger.v(this, "Ignoring uncompatible item {}", feedback);
                } else {
                    Logger.v(this, "Loaded feedback item {}", feedback);
                    mItems.add(feedback);
                }
            }
        }
    }

    public void store() {
        for (int i = 0; i < FEEDBACK_STORAGE_ITEM_COUNT; i++) {
            // Deleting slots past the list size keeps items from an earlier, longer list from
            // being read back by load.
            if (i >= mItems.size()) {
                // for remaining items, remove them from shared preferences
                mPreferences.edit().remove(FEEDBACK_STORAGE_ITEM_NAME + i).apply();
            } else {
                // store current feedback item to shared preferences
                final Feedback feedback = mItems.get(i);
                // Stamping the current version lets a later load accept this item.
                feedback.setVersion(Feedback.VERSION);
                final String feedbackJson = PhotoMath.getSerializer().toJson(feedback);
                mPreferences.edit().putString(FEEDBACK_STORAGE_ITEM_NAME + i, feedbackJson).apply();
                Logger.v(this, "Stored feedback item {}", feedback);
            }
        }
    }

    public int size() {
        return mItems.size();
    }

    public Feedback get(int index) {
        return mItems.get(index);
    }

    /**
     * Returns the first item whose expression equals the argument, or null; a null argument throws
     * because equals is called on it.
     */
    public Feedback find(String expression) {
        for (Feedback feedback : mItems) {
            if (expression.equals(feedback.getExpression())) {
                return feedback;
            }
        }
        return null;
    }

    public void clear() {
        mItems.clear();
    }

    public void add(Feedback feedback) {
        mItems.add(feedback);
        // Removes from the front, the oldest entry: with 29 items, adding one gives 30 and one
        // removal leaves 29.
        while (mItems.size() >= FEEDBACK_STORAGE_ITEM_COUNT) {
            mItems.remove(0);
        }
        store();
    }


    /**
     * The caller takes over the returned list; the stored slots keep the old items until the next
     * store.
     */
    public List<Feedback> detach() {
        List<Feedback> items = mItems;
        mItems = new ArrayList<>();
        return items;
    }

    public void attach(List<Feedback> items) {
        mItems.addAll(items);
        while (mItems.size() >= FEEDBACK_STORAGE_ITEM_COUNT) {
            mItems.remove(0);
        }
        store();
    }

}
