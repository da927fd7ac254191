/*
 * Checks whether an asset with the given name exists through an AssetManager.
 */
package com.crashlytics.android.ndk;

import android.content.res.AssetManager;

interface AssetChecker {
    boolean hasAsset(String name, AssetManager assetManager);
}
