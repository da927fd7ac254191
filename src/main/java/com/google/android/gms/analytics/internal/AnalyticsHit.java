/*
 * Represents one analytics hit whose fields are fixed at construction except the dispatch time,
 * which setDispatchTime can change later. The constructor rejects an empty category or action and
 * copies the parameters.
 */
package com.google.android.gms.analytics.internal;

import com.google.android.gms.analytics.internal.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsHit {
  private final String action;
  private final String category;
  /**
   * This is the only field that is not final.
   */
  private long dispatchTime;
  private final Map<String, String> parameters;
  private final boolean realtime;
  private final long timestamp;

  public AnalyticsHit(long timestamp, String category, String action, boolean realtime, long dispatchTime,
      Map<String, String> parameters) {
    Preconditions.checkNotEmpty(category);
    Preconditions.checkNotEmpty(action);
    this.timestamp = timestamp;
    this.category = category;
    this.action = action;
    this.realtime = realtime;
    this.dispatchTime = dispatchTime;
    // A null map becomes an immutable empty map, so getParameters never returns null. A non-null
    // map is copied, so the caller's later edits do not reach this hit.
    if (parameters != null) {
      this.parameters = new HashMap(parameters);
    } else {
      this.parameters = Collections.emptyMap();
    }
  }

  public String getAction() {
    return action;
  }

  public String getCategory() {
    return category;
  }

  public long getDispatchTime() {
    return dispatchTime;
  }

  /**
   * Returns the internal map itself. A copied map can be changed through it, while the empty map
   * throws UnsupportedOperationException on writes.
   */
  public Map<String, String> getParameters() {
    return parameters;
  }

  public void setDispatchTime(long dispatchTime) {
    this.dispatchTime = dispatchTime;
  }

  public boolean isRealtime() {
    return realtime;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
