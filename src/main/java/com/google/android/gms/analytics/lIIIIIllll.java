package com.google.android.gms.analytics;

/**
 * Deprecated logging interface: message methods per level, plus a setter and a getter for the int
 * level.
 */
@Deprecated
public interface lIIIIIllll {

    @Deprecated
    void IlIlllllII(String message);

    @Deprecated
    void IllIIlIIII(String message);

    @Deprecated
    void IlllIIIllI(int level);

    @Deprecated
    void info(String message);

    @Deprecated
    void lIIIIIlIlI(String message);

    @Deprecated
    int lllIlIlIIl();
}
