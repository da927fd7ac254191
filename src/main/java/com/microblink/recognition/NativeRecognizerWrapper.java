package com.microblink.recognition;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The native recognizer's Java side: owns the processing thread on which recognition and solving run.
 */
public enum NativeRecognizerWrapper {
    INSTANCE;

    private HandlerThread mProcessingThread;
    private Handler mProcessingHandler;

    /**
     * Runs the given work on the processing thread, starting the thread on first use.
     */
    public synchronized void runOnProcessingThread(Runnable work) {
        if (mProcessingThread == null) {
            mProcessingThread = new HandlerThread("Recognition thread");
            mProcessingThread.start();
            mProcessingHandler = new Handler(mProcessingThread.getLooper());
        }
        mProcessingHandler.post(work);
    }
}
