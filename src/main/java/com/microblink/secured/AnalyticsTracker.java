/*
 * Sends screen views and events to the analytics tracker as hit maps whose values are the enum
 * constants' names. Every send first asks for the tracker and drops the hit when analytics is
 * disabled.
 */
package com.microblink.secured;

import com.google.android.gms.analytics.Tracker;
import com.microblink.photomath.PhotoMath;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics: screens and events, sent through the application's tracker while analytics is enabled.
 */
public final class AnalyticsTracker {

    public enum ScreenName {
        SCREEN_ABOUT,
        SCREEN_FEEDBACK,
        SCREEN_STEPS,
        SCREEN_WHATS_NEW
    }

    public enum EventCategory {
        CATEGORY_APP
    }

    public enum EventAction {
        ACTION_BUTTON,
        ACTION_SCANNED,
        ACTION_RESIZED_VIEWFINDER,
        ACTION_DISABLED_CAMERA_VIEW,
        ACTION_NOT_SUPPORTED_CAMERA_VIEW,
        ACTION_BUSY_CAMERA_VIEW,
        ACTION_FEEDBACK,
        ACTION_PROMPT
    }

    public enum EventLabel {
        LABEL_SUBVIEW_RECOGNITION,
        LABEL_SUBVIEW_RESULT,
        LABEL_DIFFERENT_RESULT,
        LABEL_RESIZED,
        LABEL_FEEDBACK_REPORT_FAILED,
        LABEL_FEEDBACK_BATCH_REPORT_FAILED,
        LABEL_PROMPT_SHARE,
        LABEL_PROMPT_HELPFUL,
        LABEL_USEFUL,
        LABEL_NOT_USEFUL,
        LABEL_CARE_TO_EXPLAIN,
        LABEL_NOT_CARE_TO_EXPLAIN,
        LABEL_RATE,
        LABEL_NOT_RATE,
        LABEL_WHATS_NEW_SKIP,
        LABEL_WHATS_NEW_DONE
    }

    private AnalyticsTracker() {
    }

    public static void trackScreen(ScreenName screen) {
        Tracker tracker = enabledTracker();
        if (tracker != null) {
            // The name is set on the tracker rather than in the hit, so it also goes with later
            // hits from this tracker.
            tracker.setScreenName(screen.name());
            Map<String, String> hit = new HashMap<>();
            // The "&"-prefixed keys are Measurement Protocol parameters: t is the hit type, and
            // ec, ea and el are the event's category, action and label.
            hit.put("&t", "screenview");
            tracker.send(hit);
        }
    }

    public static void trackEvent(EventCategory category, EventAction action) {
        trackEvent(category, action, null);
    }

    public static void trackEvent(EventCategory category, EventAction action, EventLabel label) {
        Tracker tracker = enabledTracker();
        if (tracker != null) {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "event");
            // Enum names are what gets reported, so renaming a constant changes the data in the
            // reports.
            hit.put("&ec", category.name());
            hit.put("&ea", action.name());
            // The label is optional. The two-argument overload passes null, and the hit then has
            // no label.
            if (label != null) {
                hit.put("&el", label.name());
            }
            tracker.send(hit);
        }
    }

    private static Tracker enabledTracker() {
        // Null when analytics is off; both senders then return without sending anything.
        return PhotoMath.isAnalyticsEnabled() ? PhotoMath.getTracker() : null;
    }
}
