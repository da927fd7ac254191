/*
 * Stand-in for a piece of the crash-reporting kit framework (outside code, never on a public registry; its
 * service is not rebuilt): called members only, and no request leaves the device.
 */
package com.microblink.secured;

import java.util.Collection;

public class AppRequest {

    final String deviceId;
    final String appInstallId;
    final String versionName;
    final String versionCode;
    final String instanceId;
    final String appName;
    final int installSource;
    final String targetSdk;
    final String minSdk;
    final ApkInfo apkInfo;
    final Collection<KitInfo> kits;

    public AppRequest(String deviceId, String appInstallId, String versionName, String versionCode, String instanceId,
                      String appName, int installSource, String targetSdk, String minSdk, ApkInfo apkInfo,
                      Collection<KitInfo> kits) {
        this.deviceId = deviceId;
        this.appInstallId = appInstallId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.instanceId = instanceId;
        this.appName = appName;
        this.installSource = installSource;
        this.targetSdk = targetSdk;
        this.minSdk = minSdk;
        this.apkInfo = apkInfo;
        this.kits = kits;
    }
}
