/*
 * Gives access to stored NDK report files: the newest file, deleting them all, and the metadata
 * location.
 */
package com.crashlytics.android.ndk;

import java.io.File;

interface NdkFileStore {
    File getLatestFile();
    void deleteFiles();
    File getMetadataFile();
}
