/*
 * Stand-in for the native recognizer (the SDK's native library is not in this tree; no OCR is rebuilt). The licence
 * stays in force: unlocking always refuses, with its reason, and grants no right. For each frame it is handed, it
 * gives one PhotoMath result: the solver's answer for the expression that a run names in the system property
 * photomath.scan.expression (prefix form), or an empty result when none is named.
 */
package com.microblink.stubs.solver;

import android.os.Bundle;

import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.recognition.NativeRecognizerWrapper;
import com.microblink.recognition.callback.RecognitionProcessCallback;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.photomath.PhotoMathRecognitionResult;
import com.microblink.results.photomath.PhotoMathResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeRecognizerWrapper.class)
public class ShadowNativeRecognizerWrapper {

    static final String EXPRESSION_PROPERTY = "photomath.scan.expression";

    @Implementation
    protected static String nativeUnlock(String licenseKey, String packageName, String extra) {
        return licenseKey == null ? "No licence key was given for " + packageName
                : "The licence key is not valid for " + packageName;
    }

    @Implementation
    protected static int[] nativeGrantedRights() {
        return new int[0];
    }

    @Implementation
    protected static BaseRecognitionResult[] nativeRecognize(long[] recognizers, ICameraFrame frame,
                                                             RecognitionProcessCallback callback) {
        String expression = System.getProperty(EXPRESSION_PROPERTY);
        PhotoMathResult result = expression == null ? null : StepSolver.solve(expression);
        Bundle data = new Bundle();
        if (result != null) {
            data.putParcelable("PhotoMathData", result);
        }
        long handle = ShadowNativeResultHolder.keep(data);
        return new BaseRecognitionResult[]{
                new PhotoMathRecognitionResult(handle, result != null && result.isValid(), result == null)};
    }
}
