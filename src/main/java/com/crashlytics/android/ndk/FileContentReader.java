/*
 * Implements ContentReader by opening the file's path in a buffered stream and reading all of it
 * into a string with IoUtils.
 */
package com.crashlytics.android.ndk;

import com.microblink.secured.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FileContentReader implements ContentReader {

    @Override
    public String read(File file) throws IOException {
        return readFileContents(file.getPath());
    }
    private static String readFileContents(String path) throws IOException {
        // Starts as null so the finally block can still close quietly when opening the file
        // throws.
        BufferedInputStream stream = null;

        try {
            stream = new BufferedInputStream(new FileInputStream(path));
            return IoUtils.readToString(stream);
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }
}
