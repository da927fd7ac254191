package com.microblink.hardware;

import android.os.Build;

/**
 * What the device can do for the SDK.
 */
public class DeviceManager {

    /** The processor architectures the native library is built for. */
    private static final String[] SUPPORTED_ABIS = {"armeabi-v7a", "arm64-v8a", "x86", "x86_64"};

    /**
     * @return true if one of the ABIs the device reports is one the native library is built for
     */
    public static boolean isProcessorArchitectureSupported() {
        String[] deviceAbis = Build.SUPPORTED_ABIS;
        if (deviceAbis == null) {
            return false;
        }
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
