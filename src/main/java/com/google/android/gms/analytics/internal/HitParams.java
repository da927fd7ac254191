/*
 * Builds an immutable set of hit parameters from a caller's map. Each name loses a leading '&' and
 * is cut to 256 characters, each value is cut to 8192 characters, and entries with empty names are
 * dropped. The client version comes from the first "appendVersion" command and is stored under
 * "_v". Lookups by short name go through getParam, which backs getMParam and getHitId. withParams
 * rebuilds a hit with new parameters but keeps the same time, secure flag, database id, uid and
 * commands.
 */
package com.google.android.gms.analytics.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitParams
{
    private final Map<String, String> params;
    private final long hitTime;
    private final boolean secure;
    private final List<Command> commands;
    private final String clientVersion;
    private final long dbId;
    private final int appUid;
    
    /**
     * Delegates with dbId 0 and appUid 0, and toString leaves out both fields when they are zero.
     */
    public HitParams(final AnalyticsComponent analyticsComponent, final Map<String, String> map, final long n, final boolean b) {
        this(analyticsComponent, map, n, b, 0L, 0);
    }
    
    public HitParams(final AnalyticsComponent analyticsComponent, final Map<String, String> map, final long n, final boolean b, final long n2, final int n3) {
        // Passes a null command list, which the full constructor turns into an empty list.
        this(analyticsComponent, map, n, b, n2, n3, null);
    }
    
    public HitParams(final AnalyticsComponent analyticsComponent, final Map<String, String> map, final long hitTime, final boolean secure, final long dbId, final int appUid, final List<Command> list) {
        Preconditions.checkNotNull(analyticsComponent);
        Preconditions.checkNotNull(map);
        this.hitTime = hitTime;
        this.secure = secure;
        this.dbId = dbId;
        this.appUid = appUid;
        List<Command> commands;
        if (list != null) {
            commands = list;
        }
        else {
            commands = Collections.emptyList();
        }
        this.commands = commands;
        // Must run after commands is assigned, since the version is read from that list.
        this.clientVersion = findVersion(this.commands);
        final HashMap<String, String> merged = new HashMap<String, String>();
        // Names given with a leading '&' go in first, so the plain names override them.
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            if (hasAmpersand(entry.getKey())) {
                final String name;
                // A key that trims to nothing is skipped together with its value.
                if ((name = trimName(analyticsComponent, entry.getKey())) == null) {
                    continue;
                }
                merged.put(name, trimValue(analyticsComponent, entry.getValue()));
            }
        }
        // Second pass: a plain key such as "cid" replaces the value already stored from "&cid",
        // whichever order the source map iterates in.
        for (final Map.Entry<String, String> entry2 : map.entrySet()) {
            if (!hasAmpersand(entry2.getKey())) {
                final String name2;
                if ((name2 = trimName(analyticsComponent, entry2.getKey())) == null) {
                    continue;
                }
                merged.put(name2, trimValue(analyticsComponent, entry2.getValue()));
            }
        }
        // Only a non-empty version is put under "_v". For the two listed version strings, any
        // "adid" entry is also removed.
        if (!TextUtils.isEmpty(this.clientVersion)) {
            AnalyticsUtils.putIfNotEmpty(merged, "_v", this.clientVersion);
            if (this.clientVersion.equals("ma4.0.0") || this.clientVersion.equals("ma4.0.1")) {
                merged.remove("adid");
            }
        }
        // The map is wrapped unmodifiable, so callers of getParams cannot alter the stored
        // parameters.
        this.params = Collections.unmodifiableMap(merged);
    }
    
    private static String trimValue(final AnalyticsComponent analyticsComponent, final Object o) {
        String value;
        // A null value becomes an empty string rather than being dropped. A 10000-character value
        // keeps its first 8192 characters and logs the original length.
        String string = value = ((o == null) ? "" : o.toString());
        final int length = string.length();
        if (length > 8192) {
            value = string.substring(0, 8192);
            analyticsComponent.logVerbose("Hit param value is too long and will be trimmed", length, value);
        }
        return value;
    }
    
    private String getParam(final String name, final String defaultValue) {
        Preconditions.checkNotEmpty(name);
        // Stored keys had their '&' stripped, so callers must pass the short form. An empty name,
        // or one starting with '&', fails the precondition.
        Preconditions.checkArgument(!name.startsWith("&"), "Short param name required");
        final String value;
        if ((value = this.params.get(name)) != null) {
            return value;
        }
        return defaultValue;
    }
    
    /**
     * Only the parameter map changes: it is trimmed and merged again, and the version is derived
     * again from the copied commands.
     */
    public static HitParams withParams(final AnalyticsComponent analyticsComponent, final HitParams hitParams, final Map<String, String> map) {
        return new HitParams(analyticsComponent, map, hitParams.getHitTime(), hitParams.isSecure(), hitParams.getDbId(), hitParams.getAppUid(), hitParams.getCommands());
    }
    
    // Strips a leading '&', trims long names and maps empty names to null.
    private static String trimName(final AnalyticsComponent analyticsComponent, final Object o) {
        String s;
        if (o == null) {
            s = null;
        }
        else {
            String value;
            // For example, "&t" becomes "t", while "&" alone becomes empty and therefore yields
            // null.
            if ((value = o.toString()).startsWith("&")) {
                value = value.substring(1);
            }
            final int length = value.length();
            if (length > 256) {
                value = value.substring(0, 256);
                analyticsComponent.logVerbose("Hit param name is too long and will be trimmed", length, value);
            }
            if (TextUtils.isEmpty(value)) {
                s = null;
            }
            else {
                s = value;
            }
        }
        return s;
    }
    
    private static String findVersion(final List<Command> list) {
        if (list != null) {
            for (final Command command : list) {
                // Only the first appendVersion command counts. If its value is empty, the search
                // stops with null instead of trying later commands.
                if ("appendVersion".equals(command.getId())) {
                    final String value;
                    if (!TextUtils.isEmpty(value = command.getValue())) {
                        return value;
                    }
                    return null;
                }
            }
        }
        return null;
    }
    
    private static boolean hasAmpersand(final Object o) {
        return o != null && o.toString().startsWith("&");
    }
    
    public String getMParam() {
        // Returns an empty string when "_m" is absent.
        return this.getParam("_m", "");
    }
    
    public List<Command> getCommands() {
        return this.commands;
    }
    
    public long getHitId() {
        // Reads "_s" as a long, using "0" when the parameter is absent.
        return AnalyticsUtils.parseLong(this.getParam("_s", "0"));
    }
    
    public Map<String, String> getParams() {
        return this.params;
    }
    
    public long getDbId() {
        return this.dbId;
    }
    
    public int getAppUid() {
        return this.appUid;
    }
    
    public long getHitTime() {
        return this.hitTime;
    }
    
    public boolean isSecure() {
        return this.secure;
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("ht=").append(this.hitTime);
        // Hits built with the shortest constructor show only the time and the parameters.
        if (this.dbId != 0L) {
            sb.append(", dbId=").append(this.dbId);
        }
        if (this.appUid != 0) {
            sb.append(", appUID=").append(this.appUid);
        }
        // Keys are sorted so the output order is stable, unlike HashMap iteration order.
        final List<String> keys = new ArrayList<String>(this.params.keySet());
        Collections.sort(keys);
        for (final String key : keys) {
            sb.append(", ");
            sb.append(key);
            sb.append("=");
            sb.append(this.params.get(key));
        }
        return sb.toString();
    }
}
