/*
 * Stand-in for the native part of ResourceManager (the SDK's native library is not in this tree): a resource
 * context per handle over the app's assets; a resource loads when its asset can be read.
 */
package com.microblink.stubs.solver;

import android.content.res.AssetManager;

import com.microblink.recognition.ResourceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(ResourceManager.class)
public class ShadowResourceManager {

    private static final Map<Long, AssetManager> sContexts = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeConstruct(AssetManager assets) {
        long handle = NativeHandles.next();
        sContexts.put(handle, assets);
        return handle;
    }

    @Implementation
    protected static void nativeDestruct(long nativeContext) {
        sContexts.remove(nativeContext);
    }

    @Implementation
    protected static boolean nativeAddResource(long nativeContext, String resourceName, String assetPath) {
        AssetManager assets = sContexts.get(nativeContext);
        if (assets == null) {
            return false;
        }
        try (InputStream asset = assets.open(assetPath)) {
            return asset.read() >= 0;
        } catch (IOException e) {
            return false;
        }
    }
}
