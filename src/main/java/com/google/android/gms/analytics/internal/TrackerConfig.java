/*
 * Holds per-tracker settings as public fields. The int flags use -1 for unset and 1 for on: has*
 * methods tell whether a value was given, and is* methods test for 1. sampleRate and
 * sessionTimeout use negative values for unset. screenNames maps names to replacement screen
 * names.
 */
package com.google.android.gms.analytics.internal;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class TrackerConfig implements ConfigValues {
    /**
     * -1 means unset, 1 means on, and any other value counts as set but off.
     */
    public int anonymizeIp;
    public int reportUncaughtExceptions;
    public int autoActivityTracking;
    public String trackingId;
    /**
     * Negative means unset. hasSampleRate accepts 0.0 and above.
     */
    public double sampleRate;
    public int sessionTimeout;
    /**
     * Looked up by getScreenName. For an Activity, the key is its class's canonical name.
     */
    public Map<String, String> screenNames;
    
    public TrackerConfig() {
        sampleRate = -1.0;
        sessionTimeout = -1;
        autoActivityTracking = -1;
        reportUncaughtExceptions = -1;
        anonymizeIp = -1;
        screenNames = new HashMap<>();
    }
    
    public boolean isAutoActivityTracking() {
        return this.autoActivityTracking == 1;
    }
    
    public String getTrackingId() {
        return this.trackingId;
    }
    
    public boolean hasSessionTimeout() {
        return this.sessionTimeout >= 0;
    }
    
    public boolean hasTrackingId() {
        return this.trackingId != null;
    }
    
    public double getSampleRate() {
        return this.sampleRate;
    }
    
    public String getScreenName(final Activity activity) {
        // getCanonicalName returns null for anonymous and local classes, so such activities are
        // looked up under a null key.
        return this.getScreenName(activity.getClass().getCanonicalName());
    }
    
    public boolean hasReportUncaughtExceptions() {
        // Any value other than -1 counts as set. For example, 0 is set but
        // isReportUncaughtExceptions is false.
        return this.reportUncaughtExceptions != -1;
    }
    
    public boolean hasSampleRate() {
        return this.sampleRate >= 0.0;
    }
    
    public int getSessionTimeout() {
        return this.sessionTimeout;
    }
    
    public boolean isReportUncaughtExceptions() {
        return this.reportUncaughtExceptions == 1;
    }
    
    public boolean hasAutoActivityTracking() {
        return this.autoActivityTracking != -1;
    }
    
    public boolean isAnonymizeIp() {
        return this.anonymizeIp == 1;
    }
    
    // Returns the mapped screen name, or the given name when none is mapped.
    public String getScreenName(final String name) {
        final String mapped;
        return ((mapped = this.screenNames.get(name)) != null) ? mapped : name;
    }
}
