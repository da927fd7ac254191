/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

import android.content.Context;
import android.provider.Settings;

public class IdManager {

    Context context;

    public String getInstallerPackageName() {
        return context == null ? null : context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public String getAppInstallIdentifier() {
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
