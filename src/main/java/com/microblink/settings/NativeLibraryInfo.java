/*
 * Reports two facts about the native library's build, and each call first makes sure the library
 * is loaded.
 */
package com.microblink.settings;

import com.microblink.recognition.NativeLibrary;

/**
 * Facts that the native library reports about its build.
 */
public final class NativeLibraryInfo {

    private NativeLibraryInfo() {
    }

    public static boolean isWeakProtectionEnabled() {
        // Loading comes first because the native method can only be called once the library is in
        // place.
        NativeLibrary.ensureNativeLibraryLoaded();
        return nativeIsWeakProtectionEnabled();
    }

    public static String getNativeBuildVersion() {
        NativeLibrary.ensureNativeLibraryLoaded();
        return nativeGetBuildVersion();
    }

    private static native boolean nativeIsWeakProtectionEnabled();

    private static native String nativeGetBuildVersion();
}
