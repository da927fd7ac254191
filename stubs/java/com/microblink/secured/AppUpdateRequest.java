/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

public class AppUpdateRequest {

    public AppUpdateRequest(Kit kit, String endpoint, String url, SettingsStore store) {
    }

    /** Sends the request to the crash-reporting service, which is not available: it is never sent. */
    public boolean send(AppRequest request) {
        return false;
    }
}
