/*
 * Pools Camera2Frame objects: the constructor pre-fills a stack, createFrame pops one, and a
 * frame's recycle pushes itself back through release.
 */
package com.microblink.hardware.camera.camera2.frame;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A pool of frames: recycled frames are handed out again.
 */
public class Camera2FrameFactory {

    private final Deque<Camera2Frame> free = new ArrayDeque<>();

    public Camera2FrameFactory(int poolSize) {
        for (int i = 0; i < poolSize; i++) {
            free.push(new Camera2Frame(this));
        }
    }

    public synchronized Camera2Frame createFrame() {
        Camera2Frame frame = free.poll();
        // An empty pool never fails; it builds a new frame, which joins the pool once recycled, so
        // the pool can grow beyond poolSize.
        return frame != null ? frame : new Camera2Frame(this);
    }

    synchronized void release(Camera2Frame frame) {
        free.push(frame);
    }
}
