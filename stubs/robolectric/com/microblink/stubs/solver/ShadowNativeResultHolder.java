/*
 * Stand-in for the native recognizer's result data (the SDK's native library is not in this tree): the data of
 * each result, kept under the handle the result was made with.
 */
package com.microblink.stubs.solver;

import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(className = "com.microblink.recognizers.NativeResultHolder")
public class ShadowNativeResultHolder {

    private static final Map<Long, Bundle> sData = new ConcurrentHashMap<>();

    static long keep(Bundle data) {
        long handle = NativeHandles.next();
        sData.put(handle, data);
        return handle;
    }

    @Implementation
    protected static Bundle nativeGetData(long nativeContext) {
        return sData.remove(nativeContext);
    }
}
