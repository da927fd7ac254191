/*
 * Stores analytics state in a private SharedPreferences file: the install campaign, the first-run
 * time, the last dispatch time and a monitoring sample counter. Each public accessor that touches
 * the file calls verifyAccess and checkInitialized, so initialize must first run onInitialize to
 * open the file. The first-run and last-dispatch times are cached in fields after their first
 * read. SampleCounter keeps one randomly chosen value per time window, storing it with its count
 * and window start under keys prefixed by the counter's name.
 */
package com.google.android.gms.analytics.internal;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.analytics.internal.Preconditions;

import java.util.UUID;

public class AnalyticsPreferences extends InitializableComponent {
  /**
   * Zero means the value has not been loaded or created yet.
   */
  private long firstRunTime;
  /**
   * -1 marks the value as not yet read, because 0 is what a missing stored key yields.
   */
  private long lastDispatchTime = -1;
  /**
   * Built during construction from the configured interval, which SampleCounter requires to be
   * positive.
   */
  private final AnalyticsPreferences.SampleCounter monitoringSampler =
      new SampleCounter("monitoring", getConfig().getMonitoringSampleInterval());
  private SharedPreferences prefs;

  protected AnalyticsPreferences(AnalyticsContext context) {
    super(context);
  }

  public String getInstallationCampaign() {
    verifyAccess();
    checkInitialized();
    String campaign = prefs.getString("installation_campaign", null);
    // An empty stored string is reported as null, the same as an absent key.
    return TextUtils.isEmpty(campaign) ? null : campaign;
  }

  public long getFirstRunTime() {
    verifyAccess();
    checkInitialized();
    // The first call either loads the stored time or saves the current time, so the earliest call
    // in any process fixes the value.
    if (firstRunTime == 0L) {
      long storedTime = prefs.getLong("first_run", 0L);
      if (storedTime != 0L) {
        firstRunTime = storedTime;
      } else {
        long now = getClock().currentTimeMillis();
        Editor editor = prefs.edit();
        editor.putLong("first_run", now);
        // A failed commit is only logged. The cached field still holds the time for this process,
        // so a later process may store a different one.
        if (!editor.commit()) {
          logWarning("Failed to commit first run time");
        }

        firstRunTime = now;
      }
    }

    return firstRunTime;
  }

  public void setInstallationCampaign(String campaign) {
    verifyAccess();
    checkInitialized();
    Editor editor = prefs.edit();
    // Null or empty removes the key, matching how getInstallationCampaign reads an empty value as
    // null.
    if (TextUtils.isEmpty(campaign)) {
      editor.remove("installation_campaign");
    } else {
      editor.putString("installation_campaign", campaign);
    }

    if (!editor.commit()) {
      logWarning("Failed to commit campaign data");
    }
  }

  public long getLastDispatchTime() {
    verifyAccess();
    checkInitialized();
    if (lastDispatchTime == -1L) {
      lastDispatchTime = prefs.getLong("last_dispatch", 0L);
    }

    return lastDispatchTime;
  }

  public SessionTimer getSessionTimer() {
    // Builds a new timer on every call. It goes through getFirstRunTime, so it inherits that
    // method's checks and may write the first-run time.
    return new SessionTimer(getClock(), getFirstRunTime());
  }

  public SampleCounter getMonitoringSampler() {
    return monitoringSampler;
  }

  @Override
  protected void onInitialize() {
    // Mode 0 is MODE_PRIVATE. Until this runs, prefs is null, which is why the accessors check
    // initialization first.
    prefs = getContext().getSharedPreferences("com.google.android.gms.analytics.prefs", 0);
  }

  public void recordDispatch() {
    verifyAccess();
    checkInitialized();
    long now = getClock().currentTimeMillis();
    Editor editor = prefs.edit();
    editor.putLong("last_dispatch", now);
    // apply writes in the background. The field is updated at once, so getLastDispatchTime sees
    // the new time immediately.
    editor.apply();
    lastDispatchTime = now;
  }

  public final class SampleCounter {
    private final long interval;
    private final String mName;

    private SampleCounter(String name, long intervalMillis) {
      Preconditions.checkNotEmpty(name);
      Preconditions.checkArgument(intervalMillis > 0L);
      mName = name;
      interval = intervalMillis;
    }

    private long getElapsedTime() {
      long startTime = getStartTime();
      // Zero means no window has been opened. abs makes a clock that was set back still count as
      // elapsed time.
      return startTime != 0L ? Math.abs(startTime - getClock().currentTimeMillis()) : 0L;
    }

    private String getCountKey() {
      return mName + ":count";
    }

    /**
     * Opens a new window: the count and value are cleared and the start is set to now, written
     * synchronously with commit.
     */
    private void reset() {
      long now = getClock().currentTimeMillis();
      Editor editor = prefs.edit();
      editor.remove(getCountKey());
      editor.remove(getValueKey());
      editor.putLong(getStartKey(), now);
      editor.commit();
    }

    private String getStartKey() {
      return mName + ":start";
    }

    private long getStartTime() {
      return prefs.getLong(getStartKey(), 0L);
    }

    protected String getValueKey() {
      return mName + ":value";
    }

    public void recordSample(String sample) {
      if (getStartTime() == 0L) {
        reset();
      }

      String value = sample == null ? "" : sample;
      synchronized (this) {
        // The count is read and updated under the lock, so two samples on this counter cannot both
        // read the same count.
        long count = prefs.getLong(getCountKey(), 0L);
        if (count <= 0L) {
          Editor editor = prefs.edit();
          editor.putString(getValueKey(), value);
          editor.putLong(getCountKey(), 1L);
          editor.apply();
        } else {
          // Reservoir sampling: replace the stored value with probability 1 / (count + 1).
          long randomBits = UUID.randomUUID().getLeastSignificantBits();
          boolean replace;
          // Clearing the sign bit gives a non-negative random value. For example, with count 3 the
          // test passes about one time in four, so each of the four samples is kept with equal
          // chance.
          if ((Long.MAX_VALUE & randomBits) < Long.MAX_VALUE / (count + 1L)) {
            replace = true;
          } else {
            replace = false;
          }

          Editor editor = prefs.edit();
          if (replace) {
            editor.putString(getValueKey(), value);
          }

          editor.putLong(getCountKey(), count + 1L);
          editor.apply();
        }

      }
    }

    public Pair<String, Long> popSample() {
      long elapsed = getElapsedTime();
      Object result = null;
      String value;
      long count;
      // For example, with an interval of 60000: elapsed 30000 returns null and keeps the window;
      // 90000 returns the value and count and then resets; 130000 resets and returns null.
      if (elapsed >= interval) {
        // A sample older than two intervals is discarded.
        if (elapsed > interval * 2L) {
          reset();
          return (Pair) result;
        }

        value = prefs.getString(getValueKey(), null);
        count = prefs.getLong(getCountKey(), 0L);
        reset();
        // A window with no recorded sample yields null, but it has already been reset.
        if (value != null && count > 0L) {
          result = new Pair(value, Long.valueOf(count));
        } else {
          result = null;
        }
      }

      return (Pair) result;
    }
  }
}
