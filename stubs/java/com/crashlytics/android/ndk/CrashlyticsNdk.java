/*
 * Stand-in for the crash-reporting kit's NDK kit (outside code, not rebuilt): a kit object that the app hands to
 * SdkInitializer; it catches no native crashes.
 */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
