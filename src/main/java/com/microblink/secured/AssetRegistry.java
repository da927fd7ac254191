package com.microblink.secured;

import java.util.Collections;
import java.util.Map;

/**
 * The assets that ResourceManager hands the native library: resource name to asset path. The app ships no asset
 * files for the native library, so none are registered.
 */
public final class AssetRegistry {

    /**
     * Immutable: any attempt to add an entry throws UnsupportedOperationException.
     */
    public static final Map<String, String> ASSETS = Collections.emptyMap();

    private AssetRegistry() {
    }
}
