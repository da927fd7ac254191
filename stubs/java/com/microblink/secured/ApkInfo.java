/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

import android.content.Context;

public class ApkInfo {

    final String appIdentifier;

    private ApkInfo(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public static ApkInfo create(Context context, String appIdentifier) {
        return new ApkInfo(appIdentifier);
    }
}
