package com.microblink.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.microblink.view.NotSupportedReason;

/**
 * What the device can do for the SDK.
 */
public class DeviceManager {

    /** The device classes the native recognizer tunes its work for. */
    private static final int DEVICE_CLASS_LOW = 0;
    private static final int DEVICE_CLASS_MEDIUM = 1;
    private static final int DEVICE_CLASS_HIGH = 2;

    private final Context context;

    public DeviceManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The device's class by its processor count. */
    public static int getDeviceClass() {
        int processors = Runtime.getRuntime().availableProcessors();
        // For example, 6 processors give DEVICE_CLASS_MEDIUM; 8 or more give HIGH, and fewer than
        // 4 give LOW.
        return processors >= 8 ? DEVICE_CLASS_HIGH : processors >= 4 ? DEVICE_CLASS_MEDIUM : DEVICE_CLASS_LOW;
    }

    /** A score of the device's speed: its processors and the memory the app may use, in GiB. */
    public double getPerformanceScore() {
        // The product is taken as a long before the division. For example, 8 processors and a 512
        // MiB heap score 8 * 2^29 / 2^30 = 4.0.
        return Runtime.getRuntime().availableProcessors() * Runtime.getRuntime().maxMemory() / (double) (1L << 30);
    }

    /** Why scanning cannot run here, or null when it can. */
    public NotSupportedReason checkDeviceSupport(boolean requireAutofocus) {
        // The checks run in this order, and only the first one that fails is reported.
        if (!isProcessorArchitectureSupported()) {
            return NotSupportedReason.UNSUPPORTED_PROCESSOR_ARCHITECTURE;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return NotSupportedReason.UNSUPPORTED_ANDROID_VERSION;
        }
        PackageManager packageManager = context.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return NotSupportedReason.NO_CAMERA;
        }
        // Autofocus is checked only when the caller asks for it; otherwise a camera of any kind is
        // enough.
        if (requireAutofocus && !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            return NotSupportedReason.AUTOFOCUS_REQUIRED;
        }
        return null;
    }

    /** The zoom level clamped to 0 (none) .. 1 (the most the camera can). */
    public float normalizeZoom(float zoomLevel) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0.
        return Math.max(0f, Math.min(1f, zoomLevel));
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + "), Android " + Build.VERSION.RELEASE;
    }

    /** The processor architectures the native library is built for. */
    private static final String[] SUPPORTED_ABIS = {"armeabi-v7a", "arm64-v8a", "x86", "x86_64"};

    /**
     * @return true if one of the ABIs the device reports is one the native library is built for
     */
    public static boolean isProcessorArchitectureSupported() {
        String[] deviceAbis = Build.SUPPORTED_ABIS;
        // A null list counts as no supported ABI.
        if (deviceAbis == null) {
            return false;
        }
        // A single match between any reported ABI and any built one is enough.
        for (String deviceAbi : deviceAbis) {
            for (String supportedAbi : SUPPORTED_ABIS) {
                if (supportedAbi.equals(deviceAbi)) {
                    return true;
                }
            }
        }
        return false;
    }
}
