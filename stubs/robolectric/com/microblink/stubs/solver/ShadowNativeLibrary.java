/*
 * Stand-in for the SDK's native library (.so), which is not in this tree and not served anywhere: Robolectric
 * runs this in place of loading the library file, so the library counts as loaded and the shadows in this
 * package answer its native methods.
 */
package com.microblink.stubs.solver;

import com.microblink.recognition.NativeLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLibrary.class)
public class ShadowNativeLibrary {

    @Implementation
    protected static void loadLibraryFile() {
        // The shadows of this package are the library.
    }
}
