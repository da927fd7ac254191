package com.microblink.secured;

import android.graphics.Path;

/**
 * One path that a structure block draws with, handed out reset.
 */
public class PathHolder {

    private final Path path = new Path();

    /**
     * Always the same Path, cleared. Don't keep it across calls.
     */
    public Path getPath() {
        path.reset();
        return path;
    }
}
