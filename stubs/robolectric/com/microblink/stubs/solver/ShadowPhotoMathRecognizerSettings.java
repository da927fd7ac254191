/*
 * Stand-in for the native part of PhotoMathRecognizerSettings (the SDK's native library is not in this tree):
 * a settings object per handle that remembers its enabled features.
 */
package com.microblink.stubs.solver;

import com.microblink.recognizers.photomath.PhotoMathFeature;
import com.microblink.recognizers.photomath.PhotoMathRecognizerSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(PhotoMathRecognizerSettings.class)
public class ShadowPhotoMathRecognizerSettings {

    private static final Map<Long, Set<PhotoMathFeature>> sFeatures = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeConstruct() {
        long handle = NativeHandles.next();
        sFeatures.put(handle, EnumSet.noneOf(PhotoMathFeature.class));
        return handle;
    }

    @Implementation
    protected static void nativeEnablePhotoMathFeature(long nativeContext, int feature) {
        sFeatures.get(nativeContext).add(PhotoMathFeature.values()[feature]);
    }
}
