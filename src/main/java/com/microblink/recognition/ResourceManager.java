/*
 * Holds one process-wide native context into which every asset in AssetRegistry is registered
 * under its name and path. loadAllResources builds the context and registers the assets only when
 * no context exists, so repeated calls do nothing. unloadAllResources destroys the context and
 * allows a later reload. Both methods are synchronized on the singleton, and finalize releases any
 * context still held.
 */
package com.microblink.recognition;

import android.content.Context;
import android.content.res.AssetManager;

import com.microblink.secured.AssetRegistry;
import com.microblink.util.Log;

/**
 * Class for loading registered assets into native code.
 */
public class ResourceManager {
    /** static singleton instance */
    public static final ResourceManager INSTANCE;

    /** pointer to native context */
    private long mNativeContext = 0;
    /**
     * Kept while the native context exists and cleared on unload.
     */
    private AssetManager assets = null;
    
    private native static long nativeConstruct(AssetManager assets);
    private native static void nativeDestruct(long nativeContext);
    private native static boolean nativeAddResource(long nativeContext, String resourceName, String assetPath);
    
    static {
        // The native library is loaded in the static initializer, before INSTANCE exists, so the
        // native methods can be bound.
        NativeLibrary.loadNativeLibrary();
        INSTANCE = new ResourceManager();
    }

    /**
     * Loads all registered assets into the native context.
     */
    public synchronized void loadAllResources(Context context) {
        if (mNativeContext == 0) {
        	
        	NativeLibrary.ensureNativeLibraryLoaded();
        	
        	assets = context.getAssets();
        	mNativeContext = nativeConstruct(assets);

        	// add all registered assets
        	for (String resourceFile : AssetRegistry.ASSETS.keySet()) {
        		String path = AssetRegistry.ASSETS.get(resourceFile);
        		Log.d(this, "Loading asset '{}' from '{}'", resourceFile, path);
        		// If an asset fails to register, the exception leaves mNativeContext set. Later
        		// load calls then skip registration until unloadAllResources resets it.
        		if (!nativeAddResource(mNativeContext, resourceFile, path)) {
        			throw new RuntimeException("Failed to load asset '" + path + "'");
        		}
        	}
        }
    }

    /**
     * Unloads all resources and releases the native context.
     */
    public synchronized void unloadAllResources() {
        if (mNativeContext != 0) {
            nativeDestruct(mNativeContext);
            // Resetting to 0 lets the next load rebuild the context and keeps a second unload from
            // destroying the same pointer again.
            mNativeContext = 0;
            assets = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unloadAllResources();
    }
}
