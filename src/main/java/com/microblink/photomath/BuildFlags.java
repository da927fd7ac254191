/*
 * Build-wide switches, each set with Boolean.parseBoolean on a string literal, which yields true
 * only for "true" (case ignored).
 */
package com.microblink.photomath;

public final class BuildFlags {

    public final static boolean crashReportingEnabled = Boolean.parseBoolean("true");
    public final static boolean verboseLogging = Boolean.parseBoolean("true");
    public final static boolean analyticsEnabled = Boolean.parseBoolean("true");
    public final static boolean strictMode = Boolean.parseBoolean("false");

}
