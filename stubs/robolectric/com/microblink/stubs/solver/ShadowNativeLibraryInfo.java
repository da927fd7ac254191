/*
 * Stand-in for what the SDK's native library reports about its build (the library is not in this tree): no weak
 * protection, so the licence check is not eased.
 */
package com.microblink.stubs.solver;

import com.microblink.settings.NativeLibraryInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLibraryInfo.class)
public class ShadowNativeLibraryInfo {

    @Implementation
    protected static boolean nativeIsWeakProtectionEnabled() {
        return false;
    }
}
