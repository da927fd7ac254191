/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

public final class ContextUtils {

    private ContextUtils() {
    }

    /** An identifier of the app: its package name's hash. */
    public static String getAppIdentifier(Context context) {
        return Integer.toHexString(context.getPackageName().hashCode());
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String normalize(String text) {
        return text == null ? null : text.replaceAll("[^A-Za-z0-9._]", "_");
    }

    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
