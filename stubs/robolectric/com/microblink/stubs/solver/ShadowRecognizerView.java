/*
 * Stand-in for the native frame support of the scanning view (the SDK's native library is not in this tree): a
 * handle per view, holding nothing.
 */
package com.microblink.stubs.solver;

import com.microblink.view.recognition.RecognizerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(RecognizerView.class)
public class ShadowRecognizerView extends ShadowViewGroup {

    @Implementation
    protected static long initializeNativeFrameSupport(long[] recognizers, int videoQualityMode, int deviceClass,
                                                       double performanceScore) {
        return NativeHandles.next();
    }

    @Implementation
    protected static void terminateNativeFrameSupport(long nativeContext) {
    }

    @Implementation
    protected static void updateNativeFrameSupport(long nativeContext, long[] recognizers, int videoQualityMode,
                                                   int deviceClass) {
    }
}
