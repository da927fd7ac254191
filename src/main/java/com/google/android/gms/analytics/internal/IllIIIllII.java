package com.google.android.gms.analytics.internal;

import android.text.TextUtils;

import com.google.android.gms.analytics.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IllIIIllII
{
    private final Map<String, String> lllIIIlIlI;
    private final long IlIIlIIIII;
    private final boolean lIIlllIIlI;
    private final List<Command> IIlIIIllIl;
    private final String llIllllIIl;
    private final long lllIIlIIlI;
    private final int llllllIllI;
    
    public IllIIIllII(final IlIIlllIIl analyticsComponent, final Map<String, String> map, final long n, final boolean b) {
        this(analyticsComponent, map, n, b, 0L, 0);
    }
    
    public IllIIIllII(final IlIIlllIIl analyticsComponent, final Map<String, String> map, final long n, final boolean b, final long n2, final int n3) {
        this(analyticsComponent, map, n, b, n2, n3, null);
    }
    
    public IllIIIllII(final IlIIlllIIl analyticsComponent, final Map<String, String> map, final long hitTime, final boolean secure, final long dbId, final int appUid, final List<Command> list) {
        Preconditions.checkNotNull(analyticsComponent);
        Preconditions.checkNotNull(map);
        this.IlIIlIIIII = hitTime;
        this.lIIlllIIlI = secure;
        this.lllIIlIIlI = dbId;
        this.llllllIllI = appUid;
        List<Command> commands;
        if (list != null) {
            commands = list;
        }
        else {
            commands = Collections.emptyList();
        }
        this.IIlIIIllIl = commands;
        // Taken from the first "appendVersion" command; null when there is none or its value is
        // empty.
        this.llIllllIIl = llIIlIlIIl(this.IIlIIIllIl);
        final HashMap<String, String> cellVal = new HashMap<String, String>();
        // Names given with a leading '&' go in first, so the plain names override them.
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            if (llIIlIlIIl(entry.getKey())) {
                final String name;
                if ((name = llIIlIlIIl(analyticsComponent, entry.getKey())) == null) {
                    continue;
                }
                cellVal.put(name, IlIllIlIIl(analyticsComponent, entry.getValue()));
            }
        }
        // Plain names go in second, so for a name given both with and without '&', the plain value
        // wins.
        for (final Map.Entry<String, String> entry2 : map.entrySet()) {
            if (!llIIlIlIIl(entry2.getKey())) {
                final String name2;
                if ((name2 = llIIlIlIIl(analyticsComponent, entry2.getKey())) == null) {
                    continue;
                }
                cellVal.put(name2, IlIllIlIIl(analyticsComponent, entry2.getValue()));
            }
        }
        // The version goes into "_v" only when an "appendVersion" command supplied one.
        if (!TextUtils.isEmpty(this.llIllllIIl)) {
            lIIIIIlIlI.llIIlIlIIl(cellVal, "_v", this.llIllllIIl);
            // For these two versions "adid" is removed after all merging, so no input key can keep
            // it.
            if (this.llIllllIIl.equals("ma4.0.0") || this.llIllllIIl.equals("ma4.0.1")) {
                final String s = "adid";
                cellVal.remove(s);
            }
        }
        // The stored map is read-only; later changes to the caller's map do not reach it.
        this.lllIIIlIlI = Collections.unmodifiableMap(cellVal);
    }
    
    /**
     * Null values become "" and values longer than 8192 characters are cut to their first 8192,
     * with a report giving the original length.
     */
    private static String IlIllIlIIl(final IlIIlllIIl analyticsComponent, final Object o) {
        String value;
        String string = value = ((o == null) ? "" : o.toString());
        final int length = string.length();
        if (length > 8192) {
            value = string.substring(0, 8192);
            analyticsComponent.IllIIIllII("Hit param value is too long and will be trimmed", length, value);
        }
        return value;
    }
    
    /**
     * Lookups take only names without '&', since stored names have had it stripped; the default is
     * returned when the name is absent.
     */
    private String llIIIlllll(final String s, final String s2) {
        Preconditions.checkNotEmpty(s);
        Preconditions.checkArgument(!s.startsWith("&"), "Short param name required");
        final String value;
        if ((value = this.lllIIIlIlI.get(s)) != null) {
            return value;
        }
        return s2;
    }
    
    /**
     * Builds a new hit from the given map, copying the time, secure flag, dbId, app UID and
     * command list from the existing hit.
     */
    public static IllIIIllII llIIlIlIIl(final IlIIlllIIl analyticsComponent, final IllIIIllII hitParams, final Map<String, String> map) {
        return new IllIIIllII(analyticsComponent, map, hitParams.llIIIlllll(), hitParams.llIIllIlII(), hitParams.IllIIIllII(), hitParams.lIIIIIlIlI(), hitParams.IlIllIlIIl());
    }
    
    // Strips a leading '&', trims long names and maps empty names to null.
    private static String llIIlIlIIl(final IlIIlllIIl analyticsComponent, final Object o) {
        String s;
        if (o == null) {
            s = null;
        }
        else {
            String value;
            if ((value = o.toString()).startsWith("&")) {
                value = value.substring(1);
            }
            final int length = value.length();
            if (length > 256) {
                value = value.substring(0, 256);
                analyticsComponent.IllIIIllII("Hit param name is too long and will be trimmed", length, value);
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
    
    private static String llIIlIlIIl(final List<Command> list) {
        if (list != null) {
            for (final Command command : list) {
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
    
    private static boolean llIIlIlIIl(final Object o) {
        return o != null && o.toString().startsWith("&");
    }
    
    public String IlIIlIIIII() {
        return this.llIIIlllll("_m", "");
    }
    
    public List<Command> IlIllIlIIl() {
        return this.IIlIIIllIl;
    }
    
    public long IllIIIIllI() {
        // An absent "_s" reads as "0".
        return lIIIIIlIlI.llIIlIlIIl_3(this.llIIIlllll("_s", "0"));
    }
    
    public Map<String, String> IllIIIIllI_3() {
        return this.lllIIIlIlI;
    }
    
    public long IllIIIllII() {
        return this.lllIIlIIlI;
    }
    
    public int lIIIIIlIlI() {
        return this.llllllIllI;
    }
    
    public long llIIIlllll() {
        return this.IlIIlIIIII;
    }
    
    public boolean llIIllIlII() {
        return this.lIIlllIIlI;
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("ht=").append(this.IlIIlIIIII);
        if (this.lllIIlIIlI != 0L) {
            sb.append(", dbId=").append(this.lllIIlIIlI);
        }
        if (this.llllllIllI != 0) {
            sb.append(", appUID=").append(this.llllllIllI);
        }
        final List<String> keys = new ArrayList<String>(this.lllIIIlIlI.keySet());
        Collections.sort(keys);
        for (final String key : keys) {
            sb.append(", ");
            sb.append(key);
            sb.append("=");
            sb.append(this.lllIIIlIlI.get(key));
        }
        return sb.toString();
    }
}
