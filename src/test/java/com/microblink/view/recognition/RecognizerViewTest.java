package com.microblink.view.recognition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.microblink.hardware.camera.CameraListener;
import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognition.RecognizerError;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.photomath.PhotoMathRecognizerSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.view.RecordingCameraEvents;
import com.microblink.view.NotSupportedReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecognizerViewTest {

    /**
     * Settings with the PhotoMath recognizer as the only recognizer.
     */
    private static RecognitionSettings photoMathSettings() {
        RecognitionSettings settings = new RecognitionSettings();
        settings.setRecognizerSettingsArray(new RecognizerSettings[]{new PhotoMathRecognizerSettings()});
        return settings;
    }

    @Test
    public void refusedLicenceStopsScanningBeforeTheCameraStarts() {
        // With the permission granted, the view cannot report "permission denied" in place of the
        // licence refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the device has a camera with autofocus
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecognizerView view = new RecognizerView(activity);
        RecordingCameraEvents events = new RecordingCameraEvents();
        view.setRecognitionSettings(photoMathSettings());
        view.setScanResultListener(new ScanResultListener() {
            @Override
            public void onScanningDone(RecognitionResults results) {
            }
        });
        view.setCameraEventsListener(events);
        activity.setContentView(view);
        // The same order an activity would use. The licence check runs during these calls.
        view.create();
        view.start();
        view.resume();
        // Runs the callbacks posted to the main thread, so they reach the listener before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // the refusal is all the view reports: the camera's preview never starts
        assertEquals(1, events.heard.size());
        // Casting fails the test if the single event is not the licence exception, for example
        // "preview started".
        assertEquals(NotSupportedReason.INVALID_LICENSE_KEY,
                ((FeatureNotSupportedException) events.heard.get(0)).getReason());
        // Tears down in the reverse order.
        view.pause();
        view.stop();
        view.destroy();
    }

    @Test
    public void replacedFrameIsRecycledAndAnErrorWithNoListenerIsDropped() {
        RecognizerView view = new RecognizerView(Robolectric.buildActivity(Activity.class).setup().get());
        final List<ICameraFrame> recycled = new ArrayList<>();
        ICameraFrame first = new ICameraFrame() {
            @Override
            public void recycle() {
                recycled.add(this);
            }
        };
        CameraListener camera = view.createCameraListener();
        camera.onCameraFrame(first);
        // The second frame replaces the first. Only the replaced frame is recycled, and the newer
        // one stays held.
        camera.onCameraFrame(new ICameraFrame() {
            @Override
            public void recycle() {
                recycled.add(this);
            }
        });
        assertEquals(Collections.singletonList(first), recycled);

        // No events listener was set on this view, so the test passes as long as this call throws
        // nothing.
        view.recognitionHandler.onRecognizerError(new RecognizerError("recognizer failed"));
    }
}
