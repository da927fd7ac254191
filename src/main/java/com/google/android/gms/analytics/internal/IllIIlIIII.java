package com.google.android.gms.analytics.internal;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class IllIIlIIII implements lIIIlIIllI {
    public int IlIllIIlIl;
    public int IlIllllllI;
    public int lIllIlIlII;
    public String IIIIIllIll;
    public double IllIIIllII;
    public int IIIIlIlIll;
    public Map<String, String> lIIIIIlIlI;
    
    public IllIIlIIII() {
        // -1 marks each setting as unset; the has-value checks below test against it.
        IllIIIllII = -1.0;
        IIIIlIlIll = -1;
        lIllIlIlII = -1;
        IlIllllllI = -1;
        IlIllIIlIl = -1;
        lIIIIIlIlI = new HashMap<>();
    }
    
    public boolean IIIlllIlII() {
        return this.lIllIlIlII == 1;
    }
    
    public String IIlIlllIIl() {
        return this.IIIIIllIll;
    }
    
    public boolean IIllIIllll() {
        // A session timeout of 0 counts as set; only negative values mean unset.
        return this.IIIIlIlIll >= 0;
    }
    
    public boolean IIllllIIlI() {
        return this.IIIIIllIll != null;
    }
    
    public double IlIllIlIIl() {
        return this.IllIIIllII;
    }
    
    /**
     * The mapping key is the activity's canonical class name, which is null for anonymous or local
     * classes.
     */
    public String IlIllIlIIl(final Activity activity) {
        return this.llIIlIIlll(activity.getClass().getCanonicalName());
    }
    
    public boolean IlllIlllll() {
        return this.IlIllllllI != -1;
    }
    
    public boolean IlllllIIIl() {
        // A sample rate of 0.0 counts as set; only negative values mean unset.
        return this.IllIIIllII >= 0.0;
    }
    
    public int getSessionTimeout() {
        return this.IIIIlIlIll;
    }
    
    public boolean lIIIIIllIl() {
        // Only the value 1 reads as true; 0 is an explicit false, and -1 is unset.
        return this.IlIllllllI == 1;
    }
    
    public boolean lIlIllIIlI() {
        return this.lIllIlIlII != -1;
    }
    
    public boolean lIllIlIlIl() {
        return this.IlIllIIlIl == 1;
    }
    
    // Returns the mapped screen name, or the given name when none is mapped.
    public String llIIlIIlll(final String s) {
        final String mapped;
        return ((mapped = this.lIIIIIlIlI.get(s)) != null) ? mapped : s;
    }
}
