/*
 * Reads a file's whole content into a string and may throw IOException.
 */
package com.crashlytics.android.ndk;

import java.io.File;
import java.io.IOException;

interface ContentReader {
    String read(File file) throws IOException;
}
