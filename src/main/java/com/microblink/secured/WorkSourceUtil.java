/*
 * Reaches WorkSource methods through reflection, so the code runs whether or not a given method
 * exists on the platform. Each Method handle is looked up once during class initialization. A
 * handle is left null when lookup fails or, for the named variants, when PlatformVersion reports
 * no support. The helpers that use a handle check it before invoking it and log through Log.wtf
 * instead of throwing when invocation fails, returning 0, null or an empty result.
 * createWorkSource and workSourceForPackage build a WorkSource and attribute it to a uid through
 * assignBlame, and getNames reads names back using getSize and getNameAt.
 */
package com.microblink.secured;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.WorkSource;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkSourceUtil {
    /**
     * Static fields initialize in declaration order, but none of these lookups depends on another,
     * so the order does not matter.
     */
    private static final Method addNoNameMethod = lookupAddNoName();
    private static final Method addWithNameMethod = lookupAddWithName();
    private static final Method sizeMethod = lookupSize();
    private static final Method getUidMethod = lookupGetUid();
    private static final Method getNameMethod = lookupGetName();

    public static boolean hasUpdateStatsPermission(Context context) {
        PackageManager packageManager;
        // False for a null context or package manager; 0 is PackageManager.PERMISSION_GRANTED, so
        // only a granted UPDATE_DEVICE_STATS permission for this package yields true.
        return (context != null) && (packageManager = context.getPackageManager()) != null && packageManager.checkPermission("android.permission.UPDATE_DEVICE_STATS", context.getPackageName()) == 0;
    }

    private static Method lookupAddWithName() {
        Method method = null;
        if (PlatformVersion.supportsNamedWorkSource()) {
            try {
                method = WorkSource.class.getMethod("add", new Class[]{Integer.TYPE, String.class});
            } catch (Exception e) {
            }
        }
        return method;
    }

    private static Method lookupGetName() {
        Method method = null;
        if (PlatformVersion.supportsNamedWorkSource()) {
            try {
                method = WorkSource.class.getMethod("getName", new Class[]{Integer.TYPE});
            } catch (Exception e) {
            }
        }
        return method;
    }

    private static Method lookupSize() {
        Method method = null;
        try {
            method = WorkSource.class.getMethod("size", new Class[0]);
        } catch (Exception e) {
        }
        return method;
    }

    private static Method lookupGetUid() {
        Method method = null;
        try {
            method = WorkSource.class.getMethod("get", new Class[]{Integer.TYPE});
        } catch (Exception e) {
        }
        return method;
    }

    public static int getSize(WorkSource workSource) {
        if (sizeMethod != null) {
            try {
                return ((Integer) sizeMethod.invoke(workSource, new Object[0]));
            } catch (Exception exception) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", exception);
            }
        }
        // Returns 0 both when size() is unavailable and when invoking it fails, so callers treat
        // the source as empty.
        return 0;
    }

    public static WorkSource createWorkSource(int uid, String packageName) {
        WorkSource workSource = new WorkSource();
        assignBlame(workSource, uid, packageName);
        return workSource;
    }

    public static WorkSource workSourceForPackage(Context context, String packageName) {
        // Stays null when no context or package manager is available; an unknown package or a
        // missing ApplicationInfo also yields null after logging.
        WorkSource workSource = null;
        if ((context != null) && (context.getPackageManager() != null)) {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException notFoundException) {
                Log.e("WorkSourceUtil", "Could not find package: " + packageName);
                return workSource;
            }
            if (applicationInfo == null) {
                Log.e("WorkSourceUtil", "Could not get applicationInfo from package: " + packageName);
            } else {
                workSource = createWorkSource(applicationInfo.uid, packageName);
            }
        }
        return workSource;
    }

    public static String getNameAt(WorkSource workSource, int index) {
        String name = null;
        if (getNameMethod != null) {
            try {
                // The index is boxed for reflective invocation; a missing getName method or a
                // failed call yields null.
                name = (String) getNameMethod.invoke(workSource, new Object[]{index});
            } catch (Exception exception) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", exception);
            }
        }
        return name;
    }

    private static Method lookupAddNoName() {
        Method method = null;
        try {
            method = WorkSource.class.getMethod("add", new Class[]{Integer.TYPE});
        } catch (Exception e) {
        }
        return method;
    }

    public static List<String> getNames(WorkSource workSource) {
        // A null source is treated like an empty one and gets the shared empty list rather than a
        // new one.
        int size = workSource == null ? 0 : getSize(workSource);
        Object names;
        if (size == 0) {
            names = Collections.emptyList();
        } else {
            names = new ArrayList();
            for (int j = 0; j < size; j++) {
                String name = getNameAt(workSource, j);
                // Names that StringChecks.isEmpty rejects are skipped, so the list can hold fewer
                // entries than size reports.
                if (!StringChecks.isEmpty(name)) {
                    ((List) names).add(name);
                }
            }
        }
        return (List<String>) names;
    }

    // Prefers add(int, String) and falls back to add(int) where the named variant is unavailable.
    public static void assignBlame(WorkSource workSource, int uid, String packageName) {
        if (addWithNameMethod != null) {
            try {
                // The named add receives an empty string instead of null.
                if (packageName == null)
                    packageName = "";
                addWithNameMethod.invoke(workSource, new Object[]{uid, packageName});
            } catch (Exception withNameException) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", withNameException);
            }
        } else if (addNoNameMethod != null) {
            try {
                // This fallback records only the uid; the package name is dropped.
                addNoNameMethod.invoke(workSource, new Object[]{uid});
            } catch (Exception noNameException) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", noNameException);
            }
        }
    }
}
