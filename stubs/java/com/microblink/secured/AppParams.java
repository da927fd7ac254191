/*
 * Stand-in for part of the analytics library's measurement model (outside code, from a registry this build does
 * not reach; the analytics service is not rebuilt): the values of one kind of hit parameter.
 */
package com.microblink.secured;

public class AppParams {

    private String appName;
    private String appId;
    private String appInstallerId;
    private String appVersion;

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppInstallerId() {
        return appInstallerId;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
