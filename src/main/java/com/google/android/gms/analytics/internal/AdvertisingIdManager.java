/*
 * Supplies the device advertising id and its ad-targeting flag, caching the platform lookup and
 * refreshing it only when the refresh timer reports that 1000 ms have passed. On each refresh, an
 * MD5 hash of the advertising id joined with the client id is compared with a hash kept in an
 * app-private file. When the advertising id has changed, the client id is reset and a new hash is
 * written. The file hash is read lazily, once, under hashLock. If reconciliation fails, an empty
 * info is cached so that no advertising id is used.
 */
package com.google.android.gms.analytics.internal;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class AdvertisingIdManager extends InitializableComponent {
  /**
   * Static, so the fetch warning is logged at most once per process, whichever instance hits it.
   */
  public static boolean adIdErrorLogged;
  private AdvertisingIdClient.Info cachedInfo;
  private String storedHash;
  private boolean hashLoaded = false;
  /**
   * Guards storedHash and hashLoaded during the lazy read and the later comparisons in
   * checkAdvertisingIdChange.
   */
  private Object hashLock = new Object();
  private final Stopwatch refreshTimer;

  AdvertisingIdManager(AnalyticsContext context) {
    super(context);
    this.refreshTimer = new Stopwatch(context.getClock());
  }

  /**
   * Mode 0 replaces the file contents. storedHash changes only after the write and close succeed,
   * and false is returned on an IOException.
   */
  private boolean storeHash(String text) {
    boolean result = false;
    try {
      String hashed = hash(text);
      logVerbose("Storing hashed adid.");
      FileOutputStream fos = getContext().openFileOutput("gaClientIdData", 0);
      try {
        fos.write(hashed.getBytes());
      } finally {
        fos.close();
      }
      this.storedHash = hashed;
      result = true;
    }
    catch (IOException e) {
      logError("Error creating hash file", e);
    }
    return result;
  }

  private static String hash(String clientId) {
    MessageDigest digest = AnalyticsUtils.getDigest("MD5");
    if (digest == null) {
      return null;
    }
    // Signum 1 keeps the digest non-negative, and %032X left-pads with zeros to 32 uppercase hex
    // digits, so a digest starting with a zero byte still gives 32 characters.
    return String.format(Locale.US, "%032X", new BigInteger(1, digest.digest(clientId.getBytes())));
  }

  private synchronized AdvertisingIdClient.Info getAdvertisingIdInfo() {
    // Between refreshes the cached info is returned unchanged.
    if (this.refreshTimer.hasElapsed(1000L)) {
      this.refreshTimer.start();
      AdvertisingIdClient.Info info = fetchAdvertisingIdInfo();
      if (checkAdvertisingIdChange(this.cachedInfo, info)) {
        this.cachedInfo = info;
      } else {
        logWarning("Failed to reset client id on adid change. Not using adid");
        // An empty id makes getAdvertisingId return null, while the false limit flag lets
        // isAdTargetingEnabled return true.
        this.cachedInfo = new AdvertisingIdClient.Info("", false);
      }
    }
    return this.cachedInfo;
  }

  // Compares the stored hash with the hash of the new advertising id and resets the client id when they differ.
  private boolean checkAdvertisingIdChange(AdvertisingIdClient.Info previous, AdvertisingIdClient.Info update) {
    String currentId;
    String clientId;
    boolean result = false;
    if (update == null) {
      currentId = null;
    } else {
      currentId = update.getId();
    }
    // With no advertising id there is nothing to reconcile, so the update is accepted.
    if (TextUtils.isEmpty(currentId)) {
      result = true;
    }
    else {
      clientId = getClientIdStore().getClientId();
      synchronized (hashLock) {
        // The first call only loads the file hash; the empty-hash branch below runs only on later
        // calls.
        if (!hashLoaded) {
          storedHash = readHash();
          hashLoaded = true;
        }
        else if (TextUtils.isEmpty(storedHash)) {
          String previousId = null;
          if (previous != null) {
            previousId = previous.getId();
          }
          if (previousId == null) {
            // With no earlier hash and no previous id, the new hash is stored without resetting
            // the client id.
            return storeHash(currentId + clientId);
          }
          // Rebuilds the hash from the previous id, so a changed id fails the comparison below and
          // causes a reset.
          storedHash = hash(previousId + clientId);
        }
        String updateHash = hash(currentId + clientId);
        // hash returns null when no MD5 digest is available, and the update is then rejected.
        if (TextUtils.isEmpty(updateHash)) {
          result = false;
        }
        else if (updateHash.equals(storedHash)) {
          result = true;
        }
        else {
          // Without a stored hash there is nothing to compare against, so the client id is kept
          // and only the new hash is written.
          if (!TextUtils.isEmpty(storedHash)) {
            logVerbose("Resetting the client id because Advertising Id changed.");
            clientId = getClientIdStore().resetClientId();
            logDebug("New client Id", clientId);
          }
          result = storeHash(currentId + clientId);
        }
      }
    }
    return result;
  }

  @Override
  protected void onInitialize() {}

  protected AdvertisingIdClient.Info fetchAdvertisingIdInfo() {
    AdvertisingIdClient.Info result = null;
    try {
      // Failures below become a null result, which getAdvertisingId maps to null.
      return AdvertisingIdClient.getAdvertisingIdInfo(getContext());
    }
    catch (IllegalStateException e) {
      logDebug("IllegalStateException getting Ad Id Info. If you would like to see Audience reports, please ensure that you have added '<meta-data android:name=\"com.google.android.gms.version\" android:value=\"@integer/google_play_services_version\" />' to your application manifest file. See http://goo.gl/naFqQk for details.");
      return result;
    }
    catch (Throwable th) {
      if (!adIdErrorLogged) {
        adIdErrorLogged = true;
        logWarning("Error getting advertiser id", th);
      }
    }
    return result;
  }

  public String getAdvertisingId() {
    String id = null;
    AdvertisingIdClient.Info adinfo;
    checkInitialized();
    adinfo = getAdvertisingIdInfo();
    if (adinfo != null) {
      id = adinfo.getId();
    }
    // Both a missing id and an empty id are reported as null.
    if (!TextUtils.isEmpty(id)) {
      return id;
    }
    return null;
  }

  public boolean isAdTargetingEnabled() {
    checkInitialized();
    AdvertisingIdClient.Info info = getAdvertisingIdInfo();
    // A failed fetch counts as targeting disabled.
    return info != null && !info.isLimitAdTrackingEnabled();
  }

  protected String readHash() {
    String id = null;
    IOException error;
    FileInputStream fis = null;
    try {
      fis = this.getContext().openFileInput("gaClientIdData");
      byte[] buffer = new byte[128];
      int read = fis.read(buffer, 0, 128);
      // Bytes left after the 128-byte read mark the file as corrupt.
      if (fis.available() > 0) {
        this.logDebug("Hash file seems corrupted, deleting it.");
        fis.close();
        this.getContext().deleteFile("gaClientIdData");
        return null;
      }
      // An empty file counts the same as having no hash.
      if (read <= 0) {
        this.logVerbose("Hash file is empty.");
        fis.close();
        return null;
      }
      id = new String(buffer, 0, read);
      try {
        fis.close();
        return id;
      }
      catch (FileNotFoundException e) {
        return id;
      }
      catch (IOException e) {
        error = e;
      }
    }
    catch (FileNotFoundException e) {
      return null;
    }
    catch (IOException e) {
      error = e;
      try {
        fis.close();
      }
      catch (IOException closeError) {
      }
    }
    // Reached only after an IOException; id stays null unless the read succeeded and only the
    // final close failed.
    this.logWarning("Error reading Hash file, deleting it", error);
    this.getContext().deleteFile("gaClientIdData");
    return id;
  }
}
