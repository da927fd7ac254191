/*
 * Runs the recognizer on one camera frame and returns the results it produces. recognize puts the
 * expression in a system property, attaches itself to the shared NativeRecognizerWrapper as the
 * host, starts it, and polls until a result listener callback stores results or the time runs out,
 * then terminates and detaches. The wrapper pulls settings, the frame, the listener and the state
 * back from this object through the host methods.
 */
package com.microblink.view.recognition;

import android.content.Context;

import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.recognition.NativeRecognizerWrapper;
import com.microblink.recognition.RecognizerError;
import com.microblink.recognition.RecognizerHost;
import com.microblink.recognition.callback.RecognitionProcessCallback;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.photomath.PhotoMathRecognizerSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Has the recognizer work on one camera frame held in front of the named expression (prefix form), as the
 * scanning view's host does behind the licence check, and gives its results.
 */
public final class FrameRecognizer
        implements NativeRecognizerWrapper.ResultListener, NativeRecognizerWrapper.RecognizerState, RecognizerHost {

    /**
     * Written by the listener callbacks and read by the polling loop in recognize, which may run
     * on different threads.
     */
    private final AtomicReference<BaseRecognitionResult[]> results = new AtomicReference<>();
    private final RecognitionSettings settings = new RecognitionSettings();
    /**
     * Holds a single frame whose recycle does nothing; getCameraFrame hands it out once, then
     * returns null.
     */
    private final AtomicReference<ICameraFrame> frame = new AtomicReference<ICameraFrame>(new ICameraFrame() {
        @Override
        public void recycle() {
        }
    });

    public BaseRecognitionResult[] recognize(Context context, String expression) throws InterruptedException {
        // The property lasts only for this call: the finally block clears it even when waiting is
        // interrupted.
        System.setProperty("photomath.scan.expression", expression);
        try {
            settings.setRecognizerSettingsArray(new RecognizerSettings[]{new PhotoMathRecognizerSettings()});
            NativeRecognizerWrapper wrapper = NativeRecognizerWrapper.INSTANCE;
            // The host is set before initialize so that the wrapper can reach the settings and
            // frame.
            wrapper.setRecognizerHost(this);
            wrapper.unlockLibrary(null, context);
            wrapper.initialize(null, settings, this);
            // Polls up to 250 times, 20 ms each, about 5 seconds; if no callback arrives, null is
            // returned.
            for (int i = 0; i < 250 && results.get() == null; i++) {
                Thread.sleep(20);
            }
            wrapper.terminate();
            // Detaching leaves the shared singleton without a reference to this object.
            wrapper.setRecognizerHost(null);
            return results.get();
        } finally {
            System.clearProperty("photomath.scan.expression");
        }
    }

    @Override
    public void onRecognitionDone(BaseRecognitionResult[] done) {
        results.set(done);
    }

    /**
     * A timed-out recognition still counts as done; whichever callback comes last sets the
     * results.
     */
    @Override
    public void onRecognitionDoneWithTimeout(BaseRecognitionResult[] done) {
        results.set(done);
    }

    @Override
    public void onRecognizerError(RecognizerError error) {
    }

    @Override
    public RecognitionSettings getRecognitionSettings() {
        return settings;
    }

    @Override
    public ICameraFrame getCameraFrame() {
        // getAndSet(null) makes the second and later calls return null, so only one frame is ever
        // processed.
        return frame.getAndSet(null);
    }

    @Override
    public NativeRecognizerWrapper.ResultListener getResultListener() {
        return this;
    }

    @Override
    public NativeRecognizerWrapper.RecognizerState getRecognizerState() {
        return this;
    }

    @Override
    public RecognitionProcessCallback getProcessCallback() {
        return null;
    }
}
