/*
 * Stand-in for the crash-reporting kit's start-up call (the kit and its service are outside code, not rebuilt):
 * it only records which kits the app hands it.
 */
package com.microblink.secured;

import android.content.Context;

import com.microblink.util.Log;

public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i(SdkInitializer.class, "Crash-reporting kit {} started (stand-in: nothing is reported)",
                    kit.getClass().getSimpleName());
        }
    }
}
