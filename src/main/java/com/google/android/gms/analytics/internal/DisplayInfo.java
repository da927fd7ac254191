/*
 * Supplies the display size from the worker and formats it as a resolution string; both calls
 * require initialization, and onInitialize does nothing.
 */
package com.google.android.gms.analytics.internal;

import com.microblink.secured.DisplaySize;

public class DisplayInfo extends InitializableComponent {
    DisplayInfo(AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }

    public String getScreenResolution() {
        checkInitialized();
        DisplaySize resolution = getDisplaySize();
        // Formatted as width-independent "width x height", e.g. 1080 and 1920 give
        // "1080x1920".
        return resolution.getWidth() + "x" + resolution.getHeight();
    }

    public DisplaySize getDisplaySize() {
        checkInitialized();
        // The size is not measured here; it is whatever the worker object reports.
        return getWorker().getDisplaySize();
    }

    @Override
    protected void onInitialize() {
    }
}
