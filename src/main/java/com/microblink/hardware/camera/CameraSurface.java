/*
 * Each public constructor sets exactly one of the texture or the holder and leaves the other null,
 * together with the surface's width and height. Callers can tell which kind they hold by checking
 * which getter returns non-null. Width and height are stored, but no getter here exposes them.
 */
package com.microblink.hardware.camera;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * The surface that shows the preview: a TextureView's texture or a SurfaceView's holder, with its size.
 */
public class CameraSurface {

    private final SurfaceTexture surfaceTexture;
    private final SurfaceHolder surfaceHolder;
    private final int width;
    private final int height;

    public CameraSurface(SurfaceTexture surfaceTexture, int width, int height) {
        this(surfaceTexture, null, width, height);
    }

    public CameraSurface(SurfaceHolder surfaceHolder, int width, int height) {
        this(null, surfaceHolder, width, height);
    }

    /**
     * Shared by both public constructors, so the texture and holder are never both set.
     */
    private CameraSurface(SurfaceTexture surfaceTexture, SurfaceHolder surfaceHolder, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        this.surfaceHolder = surfaceHolder;
        this.width = width;
        this.height = height;
    }

    /**
     * Null when this surface was built from a SurfaceHolder.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }
}
