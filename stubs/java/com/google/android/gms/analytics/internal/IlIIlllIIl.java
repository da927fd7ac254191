/*
 * Stand-in for a piece of the analytics library's internals that the copied internals in src/ call (outside code,
 * from a registry this build does not reach, under its shipped names; the analytics service is not rebuilt and
 * nothing starts these parts).
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;
import android.util.Log;

public class IlIIlllIIl {

    private static final String TAG = "GAv4";

    private final lIlllIlIlI context;

    public IlIIlllIIl(lIlllIlIlI context) {
        this.context = Preconditions.checkNotNull(context);
    }

    public Context getContext() {
        return context.getContext();
    }

    protected lIlllIlIlI analyticsContext() {
        return context;
    }

    public llIIlIIlll IlIllIlIIl() {
        return context.IlIllIlIIl_3();
    }

    public llIIlIIIll llIIlIlIIl_11() {
        return context.llIIlIlIIl_9();
    }

    public void lllIIlIIlI(String message) {
        Log.v(TAG, message);
    }

    public void IlIlIlIIlI(String message) {
        Log.d(TAG, message);
    }

    public void IlIIIIIlll(String message) {
        Log.w(TAG, message);
    }

    public void IlIllIlIIl(String message, Object value) {
        Log.d(TAG, message + ": " + value);
    }

    public void IllIIIllII(String message, Object value) {
        Log.v(TAG, message + ": " + value);
    }

    public void llIIIlllll(String message, Object value) {
        Log.i(TAG, message + ": " + value);
    }

    public void IllIIIIllI(String message, Object value) {
        Log.w(TAG, message + ": " + value);
    }

    public void lIlIIIIlIl(String message, Object value) {
        Log.e(TAG, message + ": " + value);
    }

    public void IllIIIllII(String message, Object first, Object second) {
        Log.v(TAG, message + ": " + first + ", " + second);
    }
}
