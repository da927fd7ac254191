/*
 * Stand-in for the analytics library's dispatch service (outside code; not in the
 * manifest, since nothing starts the copied internals).
 */
package com.google.android.gms.analytics;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

public class AnalyticsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Whether the service is declared and enabled in the app's manifest. */
    public static boolean isEnabled(Context context) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, AnalyticsService.class), 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
