package com.microblink.recognition;

import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.recognition.callback.RecognitionProcessCallback;
import com.microblink.recognizers.settings.RecognitionSettings;

/**
 * Groups, behind getters, the inputs one recognition pass needs: settings, camera frame, result
 * listener, recognizer state and process callback.
 */
public interface RecognizerHost {
	RecognitionSettings getRecognitionSettings();
	ICameraFrame getCameraFrame();
	NativeRecognizerWrapper.ResultListener getResultListener();
	NativeRecognizerWrapper.RecognizerState getRecognizerState();
	RecognitionProcessCallback getProcessCallback();
}
