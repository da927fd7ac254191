/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

public final class SettingsController {

    private static final SettingsController INSTANCE = new SettingsController();

    private AppSettingsData settings;

    public static SettingsController getInstance() {
        return INSTANCE;
    }

    public SettingsController prepare(Kit kit, String apiKey, SettingsStore store, String versionCode,
                                      String versionName, String endpoint) {
        return this;
    }

    /** Loads the app's settings from the crash-reporting service, which is not available: none are loaded. */
    public void load() {
        settings = null;
    }

    public AppSettingsData getSettings() {
        return settings;
    }

    public boolean activateApp() {
        return false;
    }
}
