/*
 * Robolectric tests that put a BaseCameraView subclass into an activity, register a fake back
 * camera, and check what the view reports once it is resumed. Each test calls addBackCamera first
 * and then resumeView, which runs create, start and resume, fires the fake surface holder's
 * callbacks by hand, and polls until the shared events recorder has heard something.
 * RecordingCameraView forwards only the preview start to that recorder and collects each delivered
 * frame, so the assertions read two lists: heard events and frames. The @After step pauses a view
 * that is still resumed.
 */
package com.microblink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.microblink.hardware.camera.AutoFocusRequiredButNotSupportedException;
import com.microblink.hardware.camera.CameraListener;
import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.hardware.orientation.OrientationChangeListener;
import com.microblink.stubs.camera.ShadowCameraSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraSession.class)
public class BaseCameraViewTest {

    /** A camera view that passes the preview's start on, as the scanning view does, and keeps its frames. */
    static class RecordingCameraView extends BaseCameraView {
        /**
         * The test thread reads this list while the waiting loop runs; a copy-on-write list lets
         * other threads add frames during those reads without locking.
         */
        final List<ICameraFrame> frames = new CopyOnWriteArrayList<>();

        RecordingCameraView(Context context) {
            super(context);
        }

        @Override
        protected CameraListener createCameraListener() {
            // Preview creation and stop do nothing here, so the surface given to
            // onCameraPreviewCreate is not used.
            return new BaseCameraListener() {
                @Override
                public void onCameraPreviewCreate(int frameWidth, int frameHeight, Surface surface) {
                }

                @Override
                public void onCameraPreviewStart() {
                    // The start reaches the events listener through runOnUIThread, so it may show
                    // up only when the waiting helpers idle the main looper.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mCameraEventsListener.onCameraPreviewStarted();
                        }
                    });
                }

                @Override
                public void onCameraPreviewStop() {
                }

                @Override
                public void onCameraPreviewFrame(ICameraFrame frame) {
                    // Frames are kept but not recycled; the tests decide when to recycle them.
                    frames.add(frame);
                }
            };
        }

        @Override
        protected OrientationChangeListener createOrientationChangeListener() {
            // Orientation changes are ignored; these tests never rotate the device.
            return new BaseOrientationChangeListener() {
                @Override
                public void onOrientationChange(Orientation orientation) {
                }
            };
        }
    }

    private final RecordingCameraEvents events = new RecordingCameraEvents();
    /**
     * An alias of the recorder's list, so the wait conditions and assertions can read it directly.
     */
    private final List<Object> heard = events.heard;
    private RecordingCameraView view;

    /** Adds the device's back camera; a minimum focus distance of 0 is a fixed-focus lens. */
    private static void addBackCamera(float minimumFocusDistance) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(characteristics);
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        camera.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        camera.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1280, 960));
        camera.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        camera.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        camera.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        camera.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB, 0);
        camera.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        camera.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, minimumFocusDistance);
        camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // Two YUV sizes are offered, 640x480 and 1280x720; the first test expects the 1280-wide
        // one.
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1280, 720)).build());
        // The camera is registered under id "0", so this must run before resumeView for the view
        // to find a camera.
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        ((ShadowCameraManager) Shadow.extract(manager)).addCamera("0", characteristics);
    }

    /** Creates, starts and resumes the view in an activity, and lets its display surface appear. */
    private void resumeView(boolean cameraPermission) throws Exception {
        // Without this grant the camera permission stays denied, which the permission test relies
        // on.
        if (cameraPermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RecordingCameraView(activity);
        view.setCameraEventsListener(events);
        activity.setContentView(view);
        view.create();
        view.start();
        view.resume();
        // The first child is taken to be the preview's SurfaceView; Robolectric's fake holder only
        // stores callbacks, so the test calls surfaceCreated and then surfaceChanged with a
        // 720x1280 portrait size itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, 720, 1280);
        }
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The wait ends once something is heard; if the first event is the preview start,
                // it also needs three frames. For example, a denied permission ends it at once
                // with heard = ["permission denied"].
                return !heard.isEmpty() && (!"preview started".equals(heard.get(0)) || view.frames.size() >= 3);
            }
        });
    }

    /** Lets the camera's threads work, running what they post to the main looper, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 10-second deadline bounds a run where nothing ever arrives; the assertions then fail
        // instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitFor(20);
        }
        // The extra 100 ms gives late events time to arrive, so checks such as heard.size() == 1
        // would catch a second event.
        waitFor(100);
    }

    /** Lets the camera's threads work while the main looper runs what they post. */
    private static void waitFor(int millis) throws InterruptedException {
        // Runs millis / 20 rounds: 100 gives five sleeps and idles, and any value below 20 runs
        // none.
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stopCamera() throws Exception {
        // Only a resumed view is paused; the 100 ms wait lets work posted by the pause run before
        // the next test.
        if (view != null && view.getCameraViewState() == BaseCameraView.CameraViewState.RESUMED) {
            view.pause();
            waitFor(100);
        }
    }

    @Test
    public void resumingOpensTheCameraStartsThePreviewAndRecyclesFrames() throws Exception {
        addBackCamera(10f);
        resumeView(true);
        assertEquals("preview started", heard.get(0));
        assertEquals(1, heard.size());
        // the device fills the three frames the camera asks for; each recycled frame asks for one more
        int delivered = view.frames.size();
        // Kept so the final check can compare against the count before recycling.
        assertEquals(3, delivered);
        ICameraFrame first = view.frames.get(0);
        // the size nearest the default preset's 720 lines is chosen, and a device held still gives steady frames
        assertEquals(1280, ((Image) ReflectionHelpers.getField(first, "image")).getWidth());
        assertTrue((Boolean) ReflectionHelpers.getField(first, "deviceSteady"));
        first.recycle();
        // The second recycle of the same frame must not ask for another one: with 3 delivered, the
        // final count must be 4, and a second request would make it 5.
        first.recycle();
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return view.frames.size() > 3;
            }
        });
        assertEquals(delivered + 1, view.frames.size());
    }

    @Test
    public void withoutCameraPermissionNoCameraOpens() throws Exception {
        addBackCamera(10f);
        resumeView(false);
        assertEquals(1, heard.size());
        // The denial must be the only event, and no frame may arrive.
        assertEquals("permission denied", heard.get(0));
        assertTrue(view.frames.isEmpty());
    }

    @Test
    public void fixedFocusCameraFailsWhenAutofocusIsRequired() throws Exception {
        // A minimum focus distance of 0 makes the lens fixed-focus, which the view rejects with an
        // error when autofocus is required.
        addBackCamera(0f);
        resumeView(true);
        assertEquals(1, heard.size());
        // The message shows what was heard if the check fails.
        assertTrue(String.valueOf(heard.get(0)), heard.get(0) instanceof AutoFocusRequiredButNotSupportedException);
        assertTrue(view.frames.isEmpty());
    }
}
