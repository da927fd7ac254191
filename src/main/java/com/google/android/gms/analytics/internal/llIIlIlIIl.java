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

public class llIIlIlIIl extends llIllIIlll {
  public static boolean lIIIIIllIl;
  private AdvertisingIdClient.Info llIIlIlIIl;
  private String lIllIlIlIl;
  private boolean lIllIlIlIl_2 = false;
  private Object llIIIlllll = new Object();
  private final IlIllIlllI llIIlIlIIl_3;

  llIIlIlIIl(lIlllIlIlI context) {
    super(context);
    this.llIIlIlIIl_3 = new IlIllIlllI(context.llIIlIlIIl_12());
  }

  private boolean IllIIIllII(String hash) {
    boolean bool = false;
    try {
      String str = lIlIIIIlIl(hash);
      lllIIlIIlI("Storing hashed adid.");
      FileOutputStream fos = getContext().openFileOutput("gaClientIdData", 0);
      try {
        fos.write(str.getBytes());
      } finally {
        fos.close();
      }
      this.lIllIlIlIl = str;
      bool = true;
    }
    catch (IOException e) {
      lIlIIIIlIl("Error creating hash file", e);
    }
    return bool;
  }

  private static String lIlIIIIlIl(String clientId) {
    MessageDigest digest = lIIIIIlIlI.llIIlIlIIl_4("MD5");
    if (digest == null) {
      return null;
    }
    // %032X zero-pads the unsigned 128-bit MD5 value to 32 uppercase hex digits, so a digest
    // starting with a zero byte still gives the full 32-character width.
    return String.format(Locale.US, "%032X", new BigInteger(1, digest.digest(clientId.getBytes())));
  }

  private synchronized AdvertisingIdClient.Info llIIlIlIIl() {
    // The advertising id info is refetched only when the timer check with 1000L passes, and the
    // timer is restarted before the fetch.
    if (this.llIIlIlIIl_3.llIIIlllll(1000L)) {
      this.llIIlIlIIl_3.start();
      AdvertisingIdClient.Info info = IlIllIlIIl_3();
      if (llIIlIlIIl(this.llIIlIlIIl, info)) {
        this.llIIlIlIIl = info;
      } else {
        IlIIIIIlll("Failed to reset client id on adid change. Not using adid");
        // When the client id cannot be updated for a new id, an empty, non-limited Info replaces
        // the cached one so the id is not used.
        this.llIIlIlIIl = new AdvertisingIdClient.Info("", false);
      }
    }
    return this.llIIlIlIIl;
  }

  // Compares the stored hash with the hash of the new advertising id and resets the client id when they differ.
  private boolean llIIlIlIIl(AdvertisingIdClient.Info previous, AdvertisingIdClient.Info update) {
    String currentId;
    String clientId;
    boolean bool = false;
    if (update == null) {
      currentId = null;
    } else {
      currentId = update.getId();
    }
    // An empty or missing advertising id is accepted without touching the stored hash.
    if (TextUtils.isEmpty(currentId)) {
      bool = true;
    }
    else {
      clientId = llIIlIlIIl_3().lIlIIlIIll();
      synchronized (llIIIlllll) {
        // The first call only loads the hash from the file; the flag keeps later calls from
        // rereading it.
        if (!lIllIlIlIl_2) {
          lIllIlIlIl = lllllIlIll();
          lIllIlIlIl_2 = true;
        }
        else if (TextUtils.isEmpty(lIllIlIlIl)) {
          String previousId = null;
          if (previous != null) {
            previousId = previous.getId();
          }
          // With no stored hash and no previous id, the hash for the current id is written
          // straight away.
          if (previousId == null) {
            return IllIIIllII(currentId + clientId);
          }
          lIllIlIlIl = lIlIIIIlIl(previousId + clientId);
        }
        String update_hash = lIlIIIIlIl(currentId + clientId);
        if (TextUtils.isEmpty(update_hash)) {
          bool = false;
        }
        else if (update_hash.equals(lIllIlIlIl)) {
          bool = true;
        }
        else {
          // The client id is regenerated only when a previous hash existed; with none, the current
          // client id is kept and its hash stored.
          if (!TextUtils.isEmpty(lIllIlIlIl)) {
            lllIIlIIlI("Resetting the client id because Advertising Id changed.");
            clientId = llIIlIlIIl_3().IlIlIIllll();
            IlIllIlIIl("New client Id", clientId);
          }
          bool = IllIIIllII(currentId + clientId);
        }
      }
    }
    return bool;
  }

  @Override
  protected void llIIllllIl() {}

  protected AdvertisingIdClient.Info IlIllIlIIl_3() {
    AdvertisingIdClient.Info result = null;
    try {
      AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
      return advertisingIdInfo;
    }
    catch (IllegalStateException e) {
      IlIlIlIIlI("IllegalStateException getting Ad Id Info. If you would like to see Audience reports, please ensure that you have added '<meta-data android:name=\"com.google.android.gms.version\" android:value=\"@integer/google_play_services_version\" />' to your application manifest file. See http://goo.gl/naFqQk for details.");
      return result;
    }
    catch (Throwable th) {
      if (!lIIIIIllIl) {
        lIIIIIllIl = true;
        IllIIIIllI("Error getting advertiser id", th);
      }
    }
    return result;
  }

  public String llIllIIlll() {
    String id = null;
    AdvertisingIdClient.Info adinfo;
    lIllIlIlII();
    adinfo = llIIlIlIIl();
    if (adinfo != null) {
      id = adinfo.getId();
    }
    if (!TextUtils.isEmpty(id)) {
      return id;
    }
    return null;
  }

  public boolean IIllllllll() {
    lIllIlIlII();
    AdvertisingIdClient.Info info = llIIlIlIIl();
    // True only when info exists and limit-ad-tracking is off.
    return (info == null || info.isLimitAdTrackingEnabled()) ? false : true;
  }

  protected String lllllIlIll() {
    String id = null;
    IOException error;
    FileInputStream fis = null;
    try {
      fis = this.getContext().openFileInput("gaClientIdData");
      // The buffer holds 128 bytes; a 32-character hash fits, and any bytes still available after
      // one read mark the file as corrupted.
      byte[] buffer = new byte[128];
      int read = fis.read(buffer, 0, 128);
      if (fis.available() > 0) {
        this.IlIlIlIIlI("Hash file seems corrupted, deleting it.");
        fis.close();
        this.getContext().deleteFile("gaClientIdData");
        return null;
      }
      // A zero or negative read means an empty file, which is reported and treated as having no
      // hash without deleting it.
      if (read <= 0) {
        this.lllIIlIIlI("Hash file is empty.");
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
    // Any other read error deletes the file so the next store starts fresh.
    this.IllIIIIllI("Error reading Hash file, deleting it", error);
    this.getContext().deleteFile("gaClientIdData");
    return id;
  }
}
