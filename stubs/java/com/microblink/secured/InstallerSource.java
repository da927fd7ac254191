/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

public enum InstallerSource {
    DEVELOPER(1),
    STORE(3);

    private final int id;

    InstallerSource(int id) {
        this.id = id;
    }

    public static InstallerSource forPackageName(String installerPackageName) {
        return installerPackageName == null ? DEVELOPER : STORE;
    }

    public int getId() {
        return id;
    }
}
