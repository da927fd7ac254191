package com.microblink.recognition;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.microblink.hardware.DeviceManager;
import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.recognition.callback.RecognitionProcessCallback;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;

import java.util.EnumSet;
import java.util.Set;

/**
 * The native recognizer's Java side: unlocks the library with the licence, and owns the processing thread, which
 * takes frames from its host, has the native recognizer work on them and reports the results. After each result
 * it waits in DONE until it is asked for the next recognition.
 */
public enum NativeRecognizerWrapper {
    /**
     * A single instance holds the whole recognizer state.
     */
    INSTANCE;

    /** Hears the recognizer's results. */
    public interface ResultListener {
        void onRecognitionDone(BaseRecognitionResult[] results);

        void onRecognitionDoneWithTimeout(BaseRecognitionResult[] results);

        void onRecognizerError(RecognizerError error);
    }

    /** The holder of the recognition's state, which hears the results. */
    public interface RecognizerState {
    }

    /** How long the processing thread waits before asking its host for a frame again. */
    private static final long FRAME_POLL_MS = 20;

    private HandlerThread mProcessingThread;
    private Handler mProcessingHandler;
    private volatile RecognizerHost mHost;
    private volatile RecognizerStatus mState = RecognizerStatus.UNINITIALIZED;
    private volatile RightsManager mRightsManager;
    private volatile long[] mRecognizers;
    private volatile int mTimeoutMs;
    private volatile long mTimeoutStart;

    private final Runnable mProcessFrame = new Runnable() {
        @Override
        public void run() {
            processFrame();
        }
    };

    /**
     * Unlocks the library for this app; null when it is unlocked, otherwise the reason it is not.
     */
    public String unlockLibrary(String licenseKey, Context context) {
        NativeLibrary.ensureNativeLibraryLoaded();
        // Unlocking checks against the package name; the extra variant passes no package name.
        return unlock(nativeUnlock(licenseKey, context.getPackageName(), null));
    }

    public String unlockLibraryWithExtra(String licenseKey, String extra) {
        NativeLibrary.ensureNativeLibraryLoaded();
        return unlock(nativeUnlock(licenseKey, null, extra));
    }

    private String unlock(String reason) {
        Set<LicenseRight> rights = EnumSet.noneOf(LicenseRight.class);
        for (int right : nativeGrantedRights()) {
            // Each native right is an ordinal of LicenseRight; a value outside the enum throws.
            rights.add(LicenseRight.values()[right]);
        }
        // Each unlock replaces the rights manager. It is valid only when no reason came back.
        mRightsManager = new RightsManager(reason == null, rights);
        return reason;
    }

    public RightsManager getRightsManager() {
        return mRightsManager;
    }

    public void setRecognizerHost(RecognizerHost host) {
        mHost = host;
    }

    public <T extends ResultListener & RecognizerState> void initialize(DeviceManager deviceManager,
                                                                       RecognitionSettings settings, T handler) {
        reconfigure(settings, handler);
    }

    public <T extends ResultListener & RecognizerState> void reconfigure(RecognitionSettings settings, T handler) {
        RecognizerSettings[] recognizers = settings.getRecognizerSettingsArray();
        // A null settings array gives no recognizers; a null entry passes 0 as its context.
        long[] contexts = new long[recognizers == null ? 0 : recognizers.length];
        for (int i = 0; i < contexts.length; i++) {
            contexts[i] = recognizers[i] == null ? 0 : recognizers[i].getNativeContext();
        }
        mRecognizers = contexts;
        mState = RecognizerStatus.READY;
        schedule(0);
    }

    public void terminate() {
        // A processFrame run still queued then returns at once, because the state is no longer
        // READY.
        mState = RecognizerStatus.UNINITIALIZED;
        mRecognizers = null;
    }

    /** Stops taking frames until the recognizer is reset. */
    public void pauseRecognition() {
        // An uninitialized recognizer stays uninitialized.
        if (mState != RecognizerStatus.UNINITIALIZED) {
            mState = RecognizerStatus.DONE;
        }
    }

    /** Forgets the recognition so far, timeout included, and takes frames again. */
    public void reset() {
        mTimeoutStart = 0;
        if (mState != RecognizerStatus.UNINITIALIZED) {
            mState = RecognizerStatus.READY;
            schedule(0);
        }
    }

    /** Results after this many milliseconds of recognizing are reported as timed out; 0 turns it off. */
    public void setTimeout(int timeoutMs) {
        mTimeoutMs = timeoutMs;
        // The timeout is counted from this call.
        mTimeoutStart = SystemClock.elapsedRealtime();
    }

    public RecognizerStatus getState() {
        return mState;
    }

    public void prepareForNextRecognition() {
        // Only DONE moves on; READY or WORKING are left alone, so no second run is scheduled.
        if (mState == RecognizerStatus.DONE) {
            mState = RecognizerStatus.READY;
            schedule(0);
        }
    }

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

    /**
     * The first call starts the thread and posts at once, whatever the delay. Later calls drop any
     * pending run, so at most one is queued.
     */
    private synchronized void schedule(long delayMs) {
        if (mProcessingHandler == null) {
            runOnProcessingThread(mProcessFrame);
        } else {
            mProcessingHandler.removeCallbacks(mProcessFrame);
            mProcessingHandler.postDelayed(mProcessFrame, delayMs);
        }
    }

    private void processFrame() {
        // The volatile fields are read once, so a change from another thread cannot mix values
        // within one run.
        RecognizerHost host = mHost;
        long[] recognizers = mRecognizers;
        if (mState != RecognizerStatus.READY || host == null || recognizers == null) {
            return;
        }
        RecognitionProcessCallback callback = host.getProcessCallback();
        ICameraFrame frame = host.getCameraFrame();
        // Reads as: no frame, or a paused callback. A frame taken while paused is still recycled,
        // then the host is asked again after FRAME_POLL_MS.
        if (frame == null || callback != null && callback.isPaused()) {
            if (frame != null) {
                frame.recycle();
            }
            schedule(FRAME_POLL_MS);
            return;
        }
        // WORKING marks the native call, so a pause, reset or terminate meanwhile can be seen
        // afterwards.
        mState = RecognizerStatus.WORKING;
        BaseRecognitionResult[] results;
        try {
            results = nativeRecognize(recognizers, frame, callback);
        } finally {
            // The frame is recycled even when the native call throws.
            frame.recycle();
        }
        // State changed during recognition: these results are dropped. After a reset a new run is
        // already scheduled.
        if (mState != RecognizerStatus.WORKING) {
            return;
        }
        // Stays DONE until prepareForNextRecognition() or reset() schedules the next frame.
        mState = RecognizerStatus.DONE;
        NativeRecognizerWrapper.ResultListener listener = host.getResultListener();
        if (listener == null) {
            return;
        }
        if (results == null) {
            listener.onRecognizerError(new RecognizerError("The recognizer gave no results"));
        } else if (mTimeoutMs > 0 && mTimeoutStart > 0 && SystemClock.elapsedRealtime() - mTimeoutStart > mTimeoutMs) {
            mTimeoutStart = 0;
            listener.onRecognitionDoneWithTimeout(results);
        } else {
            listener.onRecognitionDone(results);
        }
    }

    private static native String nativeUnlock(String licenseKey, String packageName, String extra);

    private static native int[] nativeGrantedRights();

    private static native BaseRecognitionResult[] nativeRecognize(long[] recognizers, ICameraFrame frame,
                                                                  RecognitionProcessCallback callback);
}
