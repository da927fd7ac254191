/*
 * Stand-in for the play-services platform-version helper (outside code).
 */
package com.microblink.secured;

import android.os.Build;

public final class PlatformVersion {

    private PlatformVersion() {
    }

    public static boolean supportsNamedWorkSource() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
