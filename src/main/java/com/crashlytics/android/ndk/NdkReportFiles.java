/*
 * Keeps NDK report files in one directory, each named by a number followed by ".ndk.json".
 * getLatestFile and deleteFiles both go through listReportFiles, which turns a missing or
 * unreadable directory into an empty array. The metadata file name comes from the IdProvider.
 */
package com.crashlytics.android.ndk;

import com.microblink.secured.DefaultIdProvider;
import com.microblink.secured.IdProvider;

import java.io.File;

class NdkReportFiles implements NdkFileStore {

    private static final File[] EMPTY_FILES = new File[0];
    private final File directory;
    private final IdProvider idProvider;

    public NdkReportFiles(File directory) {
        this(directory, new DefaultIdProvider());
    }

    NdkReportFiles(File directory, IdProvider idProvider) {
        this.directory = directory;
        this.idProvider = idProvider;
    }

    @Override
    public File getMetadataFile() {
        final String metaDataFileName = idProvider.getId() + ".ndk.json";
        return new File(this.directory, metaDataFileName);
    }

    @Override
    public File getLatestFile() {
        return findLatestFile();
    }

    @Override
    public void deleteFiles() {
        File[] files = listReportFiles();

        for (File file : files) {
            file.delete();
        }
    }

    private File findLatestFile() {
        File[] files = listReportFiles();
        File latest = null;
        // Starts at 0 and compares strictly, so names that parse to 0 or less are never picked,
        // ties keep the first file listed, and an empty directory returns null.
        long latestTime = 0;

        for (File file : files) {
            // Each entry must be digits followed by ".ndk.json", for example "1500.ndk.json" gives
            // 1500; any other name makes substring or parseLong throw.
            final long time = Long.parseLong(stripExtension(file.getName()));
            if (time > latestTime) {
                latestTime = time;
                latest = file;
            }
        }
        return latest;
    }

    private String stripExtension(String name) {
        return name.substring(0, name.length() - ".ndk.json".length());
    }

    private File[] listReportFiles() {
        File[] files = this.directory.listFiles();
        return files == null ? EMPTY_FILES : files;
    }
}
