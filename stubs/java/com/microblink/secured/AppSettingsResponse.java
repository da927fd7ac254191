/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

public class AppSettingsResponse {
    public String status;
    public String url;
    public boolean updateRequired;
}
