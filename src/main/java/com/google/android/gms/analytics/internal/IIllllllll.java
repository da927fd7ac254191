package com.google.android.gms.analytics.internal;

import com.microblink.secured.llllllllIl;

public class IIllllllll extends llIllIIlll {
    IIllllllll(lIlllIlIlI analyticsContext) {
        super(analyticsContext);
    }

    public String IlIIlllIll() {
        lIllIlIlII();
        llllllllIl resolution = llIIlIlIIl();
        // Formatted as width-independent "IlIlIIllll x IIlIlIIlll", e.g. 1080 and 1920 give
        // "1080x1920".
        return resolution.IlIlIIllll() + "x" + resolution.IIlIlIIlll();
    }

    public llllllllIl llIIlIlIIl() {
        lIllIlIlII();
        return llIIlIlIIl_15().IlIllIlIIl_3();
    }

    @Override
    protected void llIIllllIl() {
    }
}
