package com.microblink.recognition;

/**
 * Loads the SDK's native library once and remembers why it failed to load, if it did.
 */
public final class NativeLibrary {

    static final String LIBRARY_NAME = "PhotoMath";

    private static boolean sLoadAttempted = false;
    private static Error sLoadError = null;

    private NativeLibrary() {
    }

    /**
     * Loads the native library; only the first call tries, later calls keep its outcome.
     */
    public static synchronized void loadNativeLibrary() {
        if (sLoadAttempted) {
            return;
        }
        // Set before the attempt, so a failed load is never retried; later calls only see
        // sLoadError.
        sLoadAttempted = true;
        try {
            loadLibraryFile();
        } catch (UnsatisfiedLinkError | SecurityException e) {
            // A SecurityException is wrapped so that one Error is kept and rethrown to every
            // caller.
            sLoadError = e instanceof Error ? (Error) e : new UnsatisfiedLinkError(e.getMessage());
        }
    }

    static void loadLibraryFile() {
        System.loadLibrary(LIBRARY_NAME);
    }

    /**
     * Loads the native library if that was not tried yet, and throws the error of a failed load.
     */
    public static void ensureNativeLibraryLoaded() {
        // loadNativeLibrary is synchronized, so the single load has finished before sLoadError is
        // read.
        loadNativeLibrary();
        if (sLoadError != null) {
            throw sLoadError;
        }
    }

    public static synchronized boolean isNativeLibraryLoaded() {
        return sLoadAttempted && sLoadError == null;
    }

    public static synchronized Error getNativeLibraryLoadError() {
        return sLoadError;
    }
}
