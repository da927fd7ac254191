/*
 * Reads the app's package details once, then loads remote settings and configures the app at the
 * settings service from a background step. initialize must succeed first, because it fills the
 * version, label, installer and SDK fields that the settings load and every app request read
 * later. doInBackground loads settings through the settings controller, merges the supplied kit
 * infos with the running kits, and then acts on the reported status. Depending on that status it
 * creates the app and activates it, only activates it, or sends an update request. The same
 * in-memory settings store is handed to the controller and to both request types.
 */
package com.microblink.secured;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Loads the app settings and creates or updates the app at the settings service when required.
 */
class AppSettingsKit extends Kit<Boolean> {
    /**
     * Shared with the settings controller and with both the new-app and update requests for the
     * life of this kit.
     */
    private final SettingsStore settingsCache;
    /**
     * May be null, in which case doInBackground starts from an empty map; get() blocks until the
     * kit infos are available.
     */
    private final Future<Map<String, KitInfo>> kitsFuture;
    private final Collection<Kit> kits;
    private PackageManager packageManager;
    private String packageName;
    private PackageInfo packageInfo;
    /**
     * These fields stay null until initialize succeeds; fetchSettings and buildAppRequest read
     * them afterwards.
     */
    private String versionCode;
    private String versionName;
    private String appName;
    private String installerPackageName;
    private String targetSdkVersion;

    public AppSettingsKit(Future<Map<String, KitInfo>> kitInfosFuture, Collection<Kit> kits) {
        settingsCache = new InMemorySettingsStore();
        this.kitsFuture = kitInfosFuture;
        this.kits = kits;
    }

    @Override
    public String getVersion() {
        return "1.3.10.97";
    }

    @Override
    protected boolean initialize() {
        // Stays false unless every lookup below completes, so a missing package reports failure
        // and may leave later fields unset.
        boolean p = false;
        try {
            installerPackageName = getIdManager().getInstallerPackageName();
            packageManager = getContext().getPackageManager();
            packageName = getContext().getPackageName();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = Integer.toString(packageInfo.versionCode);
            // A null version name becomes "0.0", so the settings load and requests never receive
            // null for it.
            versionName = packageInfo.versionName == null ? "0.0" : packageInfo.versionName;
            appName = packageManager.getApplicationLabel(getContext().getApplicationInfo()).toString();
            targetSdkVersion = Integer.toString(getContext().getApplicationInfo().targetSdkVersion);
            p = true;
        } catch (PackageManager.NameNotFoundException e) {
            KitLogger.getInstance().error("Fabric", "Failed init", e);
        }

        return p;
    }

    @Override
    protected Boolean doInBackground() {
        // The app identifier is passed to fetchSettings as its API key and to every request built
        // later.
        String appIdentifier = ContextUtils.getAppIdentifier(this.getContext());

        AppSettingsData appSettingsData = fetchSettings(appIdentifier);

        boolean r = false;

        // With no settings, whether the load threw or produced nothing, nothing is configured and
        // the result is false.
        if (appSettingsData != null) {
            try {
                // Exceptions from waiting on the future are caught below along with configuration
                // errors, and both give false.
                Map<String, KitInfo> kitInfos = mergeKits(kitsFuture != null ? kitsFuture.get() : new HashMap<String, KitInfo>(), kits);
                r = configureApp(appIdentifier, appSettingsData.response, kitInfos.values());
            } catch (Exception e) {
                KitLogger.getInstance().error("Fabric", "Error performing auto configuration.", e);
                r = false;
            }
        }

        return r;
    }

    private AppSettingsData fetchSettings(String apiKey) {
        AppSettingsData data = null;
        try {
            SettingsController settingsController = SettingsController.getInstance();
            // prepare must run before load; the following getSettings call reads what load
            // produced.
            settingsController.prepare(this, apiKey, settingsCache, versionCode, versionName, getApiEndpoint()).load();

            data = SettingsController.getInstance().getSettings();
        } catch (Exception e) {
            KitLogger.getInstance().error("Fabric", "Error dealing with settings", e);
        }
        return data;
    }


    /**
     * Mutates and returns the given map, keyed by kit identifier. Example: the map holds "a" and
     * the kits are a and b; only b is added, with its own version and the "binary" type, and a
     * keeps its existing entry. Of two kits sharing an identifier, the first one wins.
     */
    Map<String, KitInfo> mergeKits(Map<String, KitInfo> kitInfoMap, Collection<Kit> kits) {
        for (Kit kit : kits) {
            if (!kitInfoMap.containsKey(kit.getIdentifier())) { //kit does not have info object
                kitInfoMap.put(kit.getIdentifier(), new KitInfo(kit.getIdentifier(), kit.getVersion(), "binary"));
            }
        }

        return kitInfoMap;
    }

    @Override
    public String getIdentifier() {
        return "io.fabric.sdk.android:fabric";
    }



    /**
     * "new" creates the app and activates it only if creation succeeded; "configured" only
     * activates it; any other status sends a full update when updateRequired is set. Other
     * statuses leave the result at its initial true.
     */
    private boolean configureApp(String appIdentifier, AppSettingsResponse settings, Collection<KitInfo> kitInfos) {
        boolean r = true;
        if ("new".equals(settings.status)) {
            if (sendNewAppRequest(appIdentifier, settings, kitInfos)) {
                r = SettingsController.getInstance().activateApp();
            } else {
                KitLogger.getInstance().error("Fabric", "Failed to create app with Crashlytics service.", null);
                r = false;
            }
        } else if ("configured".equals(settings.status)) {
            r = SettingsController.getInstance().activateApp();
        } else if (settings.updateRequired) {
            KitLogger.getInstance().error("Fabric", "Server says an update is required - forcing a full App update.");
            forceFullUpdate(appIdentifier, settings, kitInfos);
        }

        return r;
    }

    private boolean sendNewAppRequest(String appIdentifier, AppSettingsResponse settings, Collection<KitInfo> kitInfos) {
        ApkInfo apkInfo = ApkInfo.create(getContext(), appIdentifier);

        AppRequest appRequest = buildAppRequest(apkInfo, kitInfos);
        return (new NewAppRequest(this, getApiEndpoint(), settings.url, settingsCache)).send(appRequest);
    }

    private boolean forceFullUpdate(String appIdentifier, AppSettingsResponse settings, Collection<KitInfo> kitInfos) {
        ApkInfo apkInfo = ApkInfo.create(getContext(), appIdentifier);

        return sendUpdateRequest(settings, apkInfo, kitInfos);
    }

    private boolean sendUpdateRequest(AppSettingsResponse settings, ApkInfo apkInfo, Collection<KitInfo> kitInfos) {
        AppRequest appRequest = buildAppRequest(apkInfo, kitInfos);

        return (new AppUpdateRequest(this, getApiEndpoint(), settings.url, settingsCache)).send(appRequest);
    }

    /**
     * One request carries the device id, the install id, both version values, the normalized
     * process name, the app label, the installer source id, the target SDK, the fixed "0" field,
     * the APK info and the kit infos.
     */
    private AppRequest buildAppRequest(ApkInfo apkInfo, Collection<KitInfo> kitInfos) {
        Context context = getContext();

        DeviceIdProvider provider = new DeviceIdProvider();
        String currentDeviceId = provider.getDeviceId(context);

        String currentAppBundle = ContextUtils.getProcessName(context);
        String normalized = ContextUtils.normalize(currentAppBundle);

        // installerPackageName comes from initialize; InstallerSource maps it to the numeric id
        // sent to the service.
        int installSource = InstallerSource.forPackageName(installerPackageName).getId();


        String appInstallId = getIdManager().getAppInstallIdentifier();
        return new AppRequest(currentDeviceId, appInstallId, versionName, versionCode, normalized, appName, installSource, targetSdkVersion, "0", apkInfo, kitInfos);
    }

    /**
     * Read from manifest metadata under a fixed key and used by the settings load and by both
     * request types.
     */
    String getApiEndpoint() {
        return ContextUtils.getMetaDataValue(getContext(), "com.crashlytics.ApiEndpoint");
    }
}
