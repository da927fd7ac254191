/*
 * Stand-in for the camera device (the device is not rebuilt). Robolectric opens a camera and configures its
 * capture session, but a request produces nothing. This shadow of the session plays the device's part for each
 * request it is given: it reports the capture as started, draws a frame into every image reader the request
 * targets (the reader then has an image available), and completes the capture with a focused, unlit result.
 * Register it with @Config(shadows = ShadowCameraSession.class).
 */
package com.microblink.stubs.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
public class ShadowCameraSession extends ShadowCameraCaptureSessionImpl {

    private static final AtomicLong sFrameNumber = new AtomicLong();

    @RealObject
    private Object realSession;

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                                      Handler handler) {
        deliver(request, callback, handler);
        return 1;
    }

    @Implementation
    @Override
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        deliver(request, callback, handler);
        return 1;
    }

    private void deliver(final CaptureRequest request, final CameraCaptureSession.CaptureCallback callback,
                         Handler handler) {
        final CameraCaptureSession session = (CameraCaptureSession) realSession;
        final long frameNumber = sFrameNumber.incrementAndGet();
        Runnable capture = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCaptureStarted(session, request, SystemClock.elapsedRealtimeNanos(), frameNumber);
                }
                Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
                for (Surface target : targets) {
                    if (target != null && target.getClass().getName().contains("ImageReader")) {
                        Canvas canvas = target.lockCanvas(null);
                        canvas.drawColor(Color.WHITE);
                        target.unlockCanvasAndPost(canvas);
                    }
                }
                if (callback != null) {
                    callback.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder()
                            .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)
                            .set(CaptureResult.FLASH_STATE, CaptureResult.FLASH_STATE_READY)
                            .build());
                }
            }
        };
        if (handler != null) {
            handler.post(capture);
        } else {
            capture.run();
        }
    }
}
