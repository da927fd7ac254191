/*
 * Runs one camera through the Android Camera2 API and feeds its YUV frames to a listener.
 * startPreview posts camera opening to a shared control looper thread. Once both the device and a
 * preview surface exist, a capture session is built over the display surface plus a YUV_420_888
 * ImageReader, and a repeating preview request starts. Recognition frames come from single
 * captures aimed at the reader, and releasing each one asks for the next. Zoom, focus, metering
 * and torch edit one shared request builder and reissue the repeating request, while capture
 * results drive focus events and torch confirmation.
 */
package com.microblink.secured;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.WindowManager;

import com.microblink.hardware.DeviceManager;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.accelerometer.AccelerometerManager;
import com.microblink.hardware.accelerometer.ShakeCallback;
import com.microblink.hardware.camera.AutoFocusRequiredButNotSupportedException;
import com.microblink.hardware.camera.CameraController;
import com.microblink.hardware.camera.CameraListener;
import com.microblink.hardware.camera.CameraStrategy;
import com.microblink.hardware.camera.CameraSurface;
import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.camera.VideoResolutionPreset;
import com.microblink.hardware.camera.camera2.frame.Camera2Frame;
import com.microblink.hardware.camera.camera2.frame.Camera2FrameFactory;
import com.microblink.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A CameraManager for Camera2 API.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Manager implements CameraController {

    /**
     * Set in deviceStateCallback.onOpened and cleared on disconnect, device error, session
     * configure failure and stopPreview. createPreviewSession and startRepeatingCapture return
     * early while it is null.
     */
    private CameraDevice cameraDevice;

    /**
     * Flags shared by the UI, control and frame threads for the current preview. startPreview
     * resets them by installing fresh atomic instances rather than by changing the old ones.
     */
    private CameraState state = new CameraState();
    /**
     * Makes dispose act only on its first call.
     */
    private boolean disposed = false;

    /**
     * Target of the recognition captures. It can stay open after stopPreview while acquired images
     * are still held. In that case the releaseImage call that drops the active count to zero
     * closes it, or a later startPreview or dispose does.
     */
    private ImageReader imageReader;
    /**
     * The one mutable builder every setting accumulates in (modes, crop, regions, AF trigger,
     * flash). It targets only the preview surface. Changes reach the camera only when a caller
     * rebuilds and reissues the repeating request.
     */
    private CaptureRequest.Builder requestBuilder;
    /**
     * Snapshot built by buildCaptureRequest that targets both the preview and reader surfaces.
     * captureFrame reuses it for every recognition capture, so builder changes reach recognition
     * frames only after it is rebuilt.
     */
    private CaptureRequest captureRequest;
    /**
     * Set in onConfigured and nulled on configure failure and in stopPreview. Most public setters
     * use it as the sign that a session is live.
     */
    private CameraCaptureSession captureSession;
    /**
     * False from the start of createPreviewSession until onConfigured. The posted autofocus
     * runnable checks it so it does not touch a session still being set up.
     */
    private boolean sessionConfigured = false;

    /**
     * Chosen once per camera open by chooseOutputSize. It sets the preview buffer size, the reader
     * dimensions and the size reported through onPreviewSizeSelected.
     */
    private Size previewSize;
    /**
     * Written only on the control thread from the surface callbacks. A session needs both this and
     * cameraDevice, so whichever of onOpened or a surface callback arrives second actually builds
     * it.
     */
    private CameraSurface cameraSurface;

    /**
     * Recreated per session with a count of 3, matching the reader's maximum of three images.
     */
    private Camera2FrameFactory frameFactory;

    protected AccelerometerManager accelerometerManager = null;
    protected CameraListener cameraListener = null;
    /**
     * Replaced by startPreview's argument. A null value passed to the constructor is swapped for a
     * default instance.
     */
    protected CameraStrategy cameraStrategy = null;
    private CameraErrorCallback errorCallback;
    private DeviceManager mDeviceManager;

    /**
     * Read from the selected camera's characteristics in openCamera, so it reflects the last
     * camera opened.
     */
    private boolean flashAvailable = false;
    private boolean autofocusSupported = false;
    /**
     * Pending callback from setTorchState. onCaptureCompleted removes it with getAndSet(null) when
     * it reports, so each callback is answered at most once.
     */
    private AtomicReference<SuccessCallback> torchCallback = new AtomicReference<SuccessCallback>(null);
    private ShakeCallback shakeCallback = null;

    /**
     * Active pixel array of the opened sensor. Crop regions for zoom are centred inside it.
     */
    private Rect sensorArraySize = null;
    /**
     * Largest digital zoom factor. computeCropRegion maps a normalized zoom of 1.0 to this factor.
     */
    private float maxZoom = 0.0f;
    /**
     * Current sensor crop. Metering rectangles are mapped into it, so setMeteringRegions does
     * nothing until startRepeatingCapture or setZoomLevel has set it.
     */
    private Rect cropRegion = null;
    /**
     * Last rectangles passed to setMeteringRegions, in their original coordinates. They are
     * reapplied after zoom changes and passed to the autofocus listener callbacks.
     */
    private Rect[] meteringRects = null;
    /**
     * Region limits for AF, AE and AWB read at open. Zero means that kind of region is not set at
     * all.
     */
    private int maxAfRegions = 0;
    private int maxAeRegions = 0;
    private int maxAwbRegions = 0;

    /**
     * Stays -1 until openCamera selects a camera. isSensorInverted treats any value other than 270
     * as not inverted.
     */
    private int sensorOrientation = -1;

    /**
     * Both threads come from the process-wide CameraThreads singleton. dispose drops only this
     * reference and the thread itself keeps running.
     */
    private com.microblink.util.LooperThread cameraThread;
    private com.microblink.util.LooperThread frameThread;

    /**
     * Number of Images acquired from the reader and not yet released. The same object is the lock
     * that keeps stopPreview and releaseImage from both closing the reader.
     */
    private AtomicInteger activeImages = new AtomicInteger(0);
    private CameraType openedCameraType;

    /**
     * Pairs startPreview with stopPreview. A second call of either without the other in between is
     * ignored.
     */
    private boolean previewStarted = false;

    private SessionStateCallback sessionStateCallback = new SessionStateCallback();


    /**
     * Creates new instance of camera manager.
     */
    @UiThread
    public Camera2Manager(DeviceManager deviceManager, AccelerometerManager accelerometerManager, CameraListener cameraListener, CameraStrategy cameraStrategy) {
        // Fields are assigned before the null checks, so a rejected argument throws only after
        // them.
        mDeviceManager = deviceManager;
        this.accelerometerManager = accelerometerManager;
        this.cameraListener = cameraListener;
        this.cameraStrategy = cameraStrategy;

        if (accelerometerManager == null) {
            throw new NullPointerException("Camera manager requires accelerometer manager and camera strategy factory to be non-null");
        }
        if (cameraListener == null) {
            throw new NullPointerException("Camera delegate can't be null.");
        }
        // A null strategy is accepted and replaced by a default one, unlike the other two
        // arguments.
        if (cameraStrategy == null) {
            this.cameraStrategy = new CameraStrategy();
        }

        // Registration comes after the null checks, so a constructor that throws leaves nothing
        // registered.
        this.accelerometerManager.register(this);
        // Every manager instance posts to the same two threads, so control work from consecutive
        // managers is serialized on one looper.
        cameraThread = CameraThreads.INSTANCE.getControlThread();
        frameThread = CameraThreads.INSTANCE.getFrameThread();
    }

    @Override
    protected void finalize() throws Throwable {
        // Falls back to dispose when the instance is collected without an explicit dispose call.
        dispose();
        super.finalize();
    }

    @UiThread
    @Override
    public void dispose() {
        // The guard makes repeated calls no-ops, including the one from finalize after an explicit
        // dispose.
        if(!disposed) {
            cameraThread = null;
            accelerometerManager = null;
            cameraStrategy = null;
            openedCameraType = null;
            mDeviceManager = null;
            disposed = true;
            // A reader that stopPreview left open because images were still active is closed here
            // if nothing closed it since.
            if(imageReader != null) {
                Log.i(this, "Late closing ImageReader");
                imageReader.close();
                imageReader = null;
            }
        }
    }

    @UiThread
    @Override
    public void onShakingStarted() {
        Log.v(this, "Shaking started");
        if (shakeCallback != null) {
            shakeCallback.onShakingStarted();
        }
    }

    @UiThread
    @Override
    public void onShakingStopped() {
        Log.v(this, "Shaking stopped");
        if (shakeCallback != null) {
            shakeCallback.onShakingStopped();
        }
        // Once the device settles, a focus sweep is requested. triggerAutofocus itself checks for
        // autofocus support and a live session.
        triggerAutofocus();
    }

    @UiThread
    @Override
    public void setShakeCallback(ShakeCallback callback) {
        shakeCallback = callback;
    }

    @UiThread
    @Override
    public void setZoomLevel(float zoomLevel) {
        // Before a session exists there is nothing to update. startRepeatingCapture later builds
        // the crop from the strategy's zoom level instead.
        if (requestBuilder == null || captureSession == null) {
            return;
        }

        // The new crop changes how mapToCropRegion places metering rectangles, so they are
        // remapped. setMeteringRegions also posts the repeating-request reissue, which is what
        // actually applies this crop.
        cropRegion = computeCropRegion(zoomLevel);
        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        setMeteringRegions(meteringRects);
    }

    @UiThread
    @Override
    public void startPreview(DeviceManager deviceManager, CameraStrategy cameraStrategy, CameraErrorCallback errorCallback) {
        // Guards against double starts. stopPreview clears the flag.
        if (previewStarted) {
            Log.i(this, "Start preview has already been called. Ignoring this call!");
            return;
        }

        // Closes a reader that an earlier stopPreview could not close because images were still
        // active.
        if(imageReader != null) {
            Log.i(this, "Detected non-closed ImageReader from previous session. Closing it");
            imageReader.close();
            imageReader = null;
        }

        Log.i(this, "Camera2Manager.startPreview");
        previewStarted = true;

        this.errorCallback = errorCallback;
        this.cameraStrategy = cameraStrategy;

        // reset camera state
        state.reset();
        // Opening runs on the control thread, the same thread whose handler receives the device
        // callbacks. Any throwable clears cameraOpening and openedCameraType so a later start can
        // retry, and it is reported through the error callback.
        cameraThread.post(new Runnable() {
            @Override
            public void run() {
                // try to open camera
                try {
                    openCamera();
                } catch (Throwable e) {
                    state.cameraOpening.set(false);
                    openedCameraType = null;
                    Camera2Manager.this.errorCallback.onError(e);
                }
            }
        });
    }

    /**
     * Returns true if underlying hardware supports Camera 2 API above the legacy level
     */
    @SuppressWarnings("ConstantConditions")
    @UiThread
    public static boolean isHardwareLevelSupported(Context context, CameraType cameraType) throws CameraAccessException {
        // Missing service, camera or level all yield false. A CameraAccessException from reading
        // characteristics propagates to the caller.
        final CameraManager cameraManager = (CameraManager) (context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE));
        if (cameraManager == null) {
            Log.e(Camera2Manager.class, "Cannot obtain camera manager from context!");
            return false;
        }

        String cameraId = findCameraId(cameraManager, cameraType);
        if (cameraId == null) {
            Log.e(Camera2Manager.class, "Cannot obtain information for camera type {}", cameraType);
            return false;
        }

        final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
        final Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level == null) {
            Log.d(Camera2Manager.class, "Supported hardware level is 'null'");
            return false;
        }
        Log.d(Camera2Manager.class, "Camera 2 supported HW level is '{}'", level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL ? "full" : level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED ? "limited" : "legacy");
        // Only LEGACY answers false. FULL, LIMITED and any other reported level answer true.
        return level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }

    /**
     * Returns true if underlying hardware support autofocus with specific camera
     */
    @SuppressWarnings("ConstantConditions")
    @UiThread
    public static boolean hasAutofocus(Context context, CameraType cameraType) {
        // Every failure path, including camera access errors, answers false instead of throwing.
        final CameraManager cameraManager = (CameraManager) (context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE));
        if (cameraManager == null) {
            Log.e(Camera2Manager.class, "Cannot obtain camera manager from context!");
            return false;
        }

        String cameraId = null;
        try {
            cameraId = findCameraId(cameraManager, cameraType);
        } catch (CameraAccessException e) {
            return false;
        }

        if (cameraId == null) {
            Log.e(Camera2Manager.class, "Cannot obtain information for camera type {}", cameraType);
            return false;
        }

        final CameraCharacteristics characteristics;
        try {
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            return false;
        }
        // A minimum focus distance of 0 marks a fixed-focus lens in Camera2. When the key is
        // missing, the camera is treated as having autofocus.
        final Float minimumFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        boolean hasFixedFocus = false;
        if (minimumFocusDistance != null) {
            Log.i(Camera2Manager.class, "{} minimum focus distance: {}", cameraType, minimumFocusDistance);
            hasFixedFocus = minimumFocusDistance == 0f;
        }
        return !hasFixedFocus;
    }

    @UiThread
    private static String findCameraId(final CameraManager manager, CameraType cameraType) throws CameraAccessException {
        // Records only the first front-facing and first back-facing camera found. Cameras facing
        // neither way are ignored.
        String frontFacingCameraId = null;
        String backFacingCameraId = null;
        String selectedCameraId = null;

        String[] cameraIds = null;
        // Any throwable from listing cameras ends the search with null.
        try {
            cameraIds = manager.getCameraIdList();
        } catch (AssertionError e) {
            Log.w(Camera2Manager.class, "There was assertion error when calling getCameraIdList. This is probably a bug in device!");
            return null;
        } catch (NullPointerException e) {
            Log.w(Camera2Manager.class, "There was a NullPointerException when calling getCameraIdList. This is probably a bug in device!");
            return null;
        } catch (NumberFormatException e) {
            Log.w(Camera2Manager.class, "There was a NumberFormatException when calling getCameraIdList. This is probably a bug in device!");
            return null;
        } catch (Throwable e) {
            Log.w(Camera2Manager.class, e, "There was unhandled exception when calling getCameraIdList. This is probably a bug in device!");
            return null;
        }

        for (String cameraId : cameraIds) {
            try {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A single camera with unknown facing aborts the whole search rather than skipping
                // that camera.
                if(facing == null) {
                    Log.w(Camera2Manager.class, "Obtained null value for lens facing info. This is a bug in device!");
                    return null;
                }

                if(facing == CameraMetadata.LENS_FACING_FRONT) {
                    if(frontFacingCameraId == null) {
                        frontFacingCameraId = cameraId;
                    } else {
                        Log.w(Camera2Manager.class, "Handling multiple front cameras currently not supported! Will use the first found '{}'", frontFacingCameraId);
                    }
                } else if(facing == CameraCharacteristics.LENS_FACING_BACK) {
                    if(backFacingCameraId == null) {
                        backFacingCameraId = cameraId;
                    } else {
                        Log.w(Camera2Manager.class, "Handling multiple back cameras currently not supported. Will use the first found '{}'", backFacingCameraId);
                    }
                }
            } catch (CameraAccessException e) {
                Log.e(Camera2Manager.class, e, "Unable to access camera with ID " + cameraId + ". Skipping it...");
                continue;
            } catch (AssertionError e) {
                Log.w(Camera2Manager.class, "There was assertion error when calling getCameraCharacteristics. This is probably a bug in device!");
                return null;
            } catch (NullPointerException e) {
                Log.w(Camera2Manager.class, "There was a NullPointerException when calling getCameraCharacteristics. This is probably a bug in device!");
                return null;
            } catch (NumberFormatException e) {
                Log.w(Camera2Manager.class, "There was a NumberFormatException when calling getCameraCharacteristics. This is probably a bug in device!");
                return null;
            } catch (Throwable e) {
                Log.w(Camera2Manager.class, e, "There was unhandled exception when calling getCameraCharacteristics. This is probably a bug in device!");
                return null;
            }
        }

        // CAMERA_DEFAULT prefers the back camera and falls back to the front one. Any other type
        // yields null.
        if(cameraType == CameraType.CAMERA_DEFAULT) {
            if(backFacingCameraId != null) {
                selectedCameraId = backFacingCameraId;
            } else {
                selectedCameraId = frontFacingCameraId;
            }
        } else if(cameraType == CameraType.CAMERA_BACKFACE) {
            selectedCameraId = backFacingCameraId;
        } else if(cameraType == CameraType.CAMERA_FRONTFACE) {
            selectedCameraId = frontFacingCameraId;
        }

        return selectedCameraId;
    }

    @WorkerThread
    private void openCamera() {
        // compareAndSet lets only one posted open proceed. The flag is cleared by the device
        // callbacks or by the catch in startPreview's runnable.
        if(!state.cameraOpening.compareAndSet(false, true)) {
            Log.i(this, "Camera is already being opened.");
            return;
        }

        final CameraManager manager = (CameraManager) mDeviceManager.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String frontFacingCameraId = null;
            String backFacingCameraId = null;
            String selectedCameraId = null;

            int backFacingOrientation = -1;
            int frontFacingOrientation = -1;

            // Same scan as findCameraId, but it also records sensor orientation, and it throws
            // where findCameraId returns null. The exceptions reach the catch in startPreview's
            // posted runnable.
            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if(facing == null) {
                    throw new RuntimeException("Device returned null for lens facing of camera '" + cameraId + "'. This is a bug in device, as it does not implement Camera API as it is supposed to.");
                }

                if(facing == CameraMetadata.LENS_FACING_FRONT) {
                    if(frontFacingCameraId == null) {
                        frontFacingCameraId = cameraId;

                        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                        if(orientation == null) {
                            throw new RuntimeException("Device returned null for sensor orientation of camera '" + cameraId + "'. This is a bug in device, as it does not implement Camera API as it is supposed to.");
                        }

                        frontFacingOrientation = orientation;
                        Log.i(this, "Front facing orientation is {}", frontFacingOrientation);
                    } else {
                        Log.w(this, "Handling multiple front cameras currently not supported! Will use the first found '{}'", frontFacingCameraId);
                    }
                } else if(facing == CameraCharacteristics.LENS_FACING_BACK) {
                    if(backFacingCameraId == null) {
                        backFacingCameraId = cameraId;

                        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                        if(orientation == null) {
                            throw new RuntimeException("Device returned null for sensor orientation of camera '" + cameraId + "'. This is a bug in device, as it does not implement Camera API as it is supposed to.");
                        }

                        backFacingOrientation = orientation;
                        Log.i(this, "Back facing orientation is {}", backFacingOrientation);
                    } else {
                        Log.w(this, "Handling multiple back cameras currently not supported. Will use the first found '{}'", backFacingCameraId);
                    }
                }
            }

            // Each branch records the selected id, the opened type and that camera's orientation
            // together. A missing camera undoes openedCameraType before throwing.
            if(cameraStrategy.getCameraType() == CameraType.CAMERA_DEFAULT) {
                if(backFacingCameraId != null) {
                    selectedCameraId = backFacingCameraId;
                    openedCameraType = CameraType.CAMERA_BACKFACE;
                    sensorOrientation = backFacingOrientation;
                } else {
                    selectedCameraId = frontFacingCameraId;
                    openedCameraType = CameraType.CAMERA_FRONTFACE;
                    sensorOrientation = frontFacingOrientation;
                }

                if (selectedCameraId == null) {
                    openedCameraType = null;
                    throw new RuntimeException("Device does not have cameras!");
                }
            } else if(cameraStrategy.getCameraType() == CameraType.CAMERA_BACKFACE) {
                selectedCameraId = backFacingCameraId;
                openedCameraType = CameraType.CAMERA_BACKFACE;
                sensorOrientation = backFacingOrientation;

                if(selectedCameraId == null) {
                    openedCameraType = null;
                    throw new RuntimeException("Device does not have back facing camera!");
                }
            } else if(cameraStrategy.getCameraType() == CameraType.CAMERA_FRONTFACE) {
                selectedCameraId = frontFacingCameraId;
                openedCameraType = CameraType.CAMERA_FRONTFACE;
                sensorOrientation = frontFacingOrientation;

                if(selectedCameraId == null) {
                    openedCameraType = null;
                    throw new RuntimeException("Device does not have front facing camera!");
                }
            }

            Log.i(this, "Selected camera ID is {}", selectedCameraId);
            // Reached with a null id when the strategy's camera type matches none of the three
            // branches.
            if(selectedCameraId == null) {
                throw new RuntimeException("Unable to select camera. External cameras are currently not supported.");
            }

            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(selectedCameraId);
            // Same fixed-focus test as hasAutofocus: a distance of exactly 0 means no autofocus,
            // and a missing value means autofocus is assumed.
            final Float minimumFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            boolean hasFixedFocus = false;
            if (minimumFocusDistance != null) {
                Log.v(this, "Minimum focus distance: {}", minimumFocusDistance);
                hasFixedFocus = minimumFocusDistance == 0f;
            }

            // obtain sensor active array size
            sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if(sensorArraySize == null) {
                // some devices, which claim to be using Camera2 API do not return this information
                throw new RuntimeException("Unable to obtain sensor active array size. This is a bug in device!");
            }
            Log.i(this, "Sensor active array size: {}x{}", sensorArraySize.width(), sensorArraySize.height());

            // A missing value throws rather than defaulting, so this camera is never opened
            // without a known zoom limit.
            Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            if(maxDigitalZoom == null) {
                // some devices, which claim to be using Camera2 API do not return this information
                throw new RuntimeException("Unable to obtain max digital zoom value. This is a bug in device!");
            }
            maxZoom = maxDigitalZoom;
            Log.i(this, "Maximum digital zoom: {}", maxZoom);

            // Set before the autofocus-required check, so the flag is updated even when that check
            // then throws.
            autofocusSupported = !hasFixedFocus;

            Integer maxRegionsAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            Integer maxRegionsAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
            Integer maxRegionsAwb = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);

            // All three limits must be present. A missing one aborts opening instead of being
            // treated as zero.
            if(maxRegionsAf == null || maxRegionsAe == null || maxRegionsAwb == null) {
                // some devices, which claim to be using Camera2 API do not return this information
                throw new RuntimeException("Unable to obtain max number of regions for AF, AE and AWB. This is a bug in device!");
            }

            maxAfRegions = maxRegionsAf;
            maxAeRegions = maxRegionsAe;
            maxAwbRegions = maxRegionsAwb;

            Log.i(this, "Max AF regions: {}, Max AE regions: {}, Max AWB regions: {}", maxAfRegions, maxAeRegions, maxAwbRegions);

            Boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if(hasFlash == null) {
                // some devices, which claim to be using Camera2 API do not return this information
                throw new RuntimeException("Unable to obtain information about LED torch availability. This is a bug in device!");
            }
            flashAvailable = hasFlash;

            Log.i(this, "Camera has fixed lens: {}", hasFixedFocus);
            // if we require autofocus and we don't have it, throw an exception
            if (hasFixedFocus && cameraStrategy.isAutofocusRequired()) {
                throw new AutoFocusRequiredButNotSupportedException("Autofocus is required, but not supported on this device");
            }

            Log.i(this, "Camera sensor orientation is {}", sensorOrientation);
            // The size is chosen and reported before the device opens, so the listener learns the
            // frame dimensions early.
            previewSize = chooseOutputSize(characteristics, mDeviceManager.getContext());
            errorCallback.onPreviewSizeSelected(previewSize.getWidth(), previewSize.getHeight());

            Log.i(this, "Opening camera '{}'", selectedCameraId);
            //noinspection ConstantConditions
            manager.openCamera(selectedCameraId, deviceStateCallback, cameraThread.getHandler());
        } catch (CameraAccessException cae) {
            errorCallback.onError(cae);
        } catch (NullPointerException npe) {
            Log.e(this, npe, "Camera2 API not supported on this device: {}", DeviceManager.getDeviceInfo());
            errorCallback.onError(npe);
        } catch (SecurityException se) {
            Log.e(this, se, "User has not granted permission to use camera!");
            errorCallback.onError(se);
        }
    }

    private Rect computeCropRegion(float zoomLevel) {
        // The normalized zoom is clamped to [0, 1] before use.
        float normalizedZoom = mDeviceManager.normalizeZoom(zoomLevel);
        if (normalizedZoom < 0.0f) {
            normalizedZoom = 0.0f;
        }
        if (normalizedZoom > 1.0f) {
            normalizedZoom = 1.0f;
        }
        // Linear map from 0 to 1x and from 1 to maxZoom. For example, maxZoom 4 and normalized 0.2
        // give 1 + 0.2 * 3 = 1.6x.
        float actualZoomLevel = 1.0f + normalizedZoom * (maxZoom - 1.0f);

        // Half-extents of a crop centred in the sensor array. For a 4000x3000 array at 1.6x,
        // vDelta = round(4000 / 3.2) = 1250 and hDelta = round(3000 / 3.2) = 938, giving left 750,
        // right 3250, top 562, bottom 2438.
        int vDelta = Math.round(sensorArraySize.width()  / (2.0f * actualZoomLevel));
        int hDelta = Math.round(sensorArraySize.height() / (2.0f * actualZoomLevel));

        int left   = sensorArraySize.centerX() - vDelta;
        int right  = sensorArraySize.centerX() + vDelta;
        int top    = sensorArraySize.centerY() - hDelta;
        int bottom = sensorArraySize.centerY() + hDelta;

        return new Rect(left, top, right, bottom);
    }

    protected Size chooseOutputSize(final CameraCharacteristics characteristics, Context context) {
        // Both branches start from availableSizes[0] and scan the rest from index 1, so the first
        // listed size wins ties.
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if(map == null) {
            // some devices, which claim to be using Camera2 API do not return this information
            throw new RuntimeException("Unable to obtain scaler stream configuration map. This is a bug in device!");
        }
        // Stops at the first match. Without YUV_420_888 no reader can be built, so opening fails
        // here.
        int [] outputFormats = map.getOutputFormats();
        boolean containsYuv422 = false;
        for(int outFormat : outputFormats) {
            if(outFormat == ImageFormat.YUV_420_888) {
                containsYuv422 = true;
                break;
            }
        }

        // we need YUV_420_888 format
        if(!containsYuv422) {
            throw new RuntimeException("Expected preview format not supported!");
        }

        Size[] availableSizes = map.getOutputSizes(ImageFormat.YUV_420_888);
        Size selectedSize = availableSizes[0];

        // Picks the largest pixel area. Equal areas keep the earlier size.
        if(cameraStrategy.getResolutionPreset() == VideoResolutionPreset.VIDEO_RESOLUTION_MAX_AVAILABLE) {
            // find highest resolution
            Log.i(this, "Attempting to use highest possible resolution!");

            int bestScore = selectedSize.getHeight() * selectedSize.getWidth();;
            for(int i = 1; i < availableSizes.length; ++i) {
                Log.d(this, "Available preview size is {}", availableSizes[i]);
                int availableScore = availableSizes[i].getWidth() * availableSizes[i].getHeight();
                if(availableScore > bestScore) {
                    selectedSize = availableSizes[i];
                    bestScore = availableScore;
                }
            }
        } else {
            // find most similar resolution to target

            // first calculate aspect ratio
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            Point point = new Point();
            display.getSize(point);

            // Uses long side over short side, so the ratio does not depend on screen rotation. A
            // 1080x1920 portrait screen still gives 1920 / 1080, about 1.778.
            int w = Math.max(point.x, point.y);
            int h = Math.min(point.x, point.y);

            double targetAspectRatio = (double) w / h;
            // Any preset other than the default one ignores the screen and targets 16:9.
            if(cameraStrategy.getResolutionPreset() != VideoResolutionPreset.VIDEO_RESOLUTION_DEFAULT) {
                targetAspectRatio = 16.0 / 9.0;
            }
            Log.i(this, "Expected camera frame aspect ratio is {}", targetAspectRatio);

            // Width follows from the preset's ideal height. For example, height 1080 at 16:9 gives
            // width 1920 and a target area of 2,073,600.
            int targetHeight = cameraStrategy.getResolutionPreset().getIdealHeight();
            long targetWidth = Math.round(targetAspectRatio * targetHeight);
            Log.i(this, "Attempting to choose resolution most similar to {}x{} (screen is {}x{})", targetWidth, targetHeight, w, h);

            // pixel area is more relevant than resolution itself
            long targetArea = targetWidth * targetHeight;
            // Lowest score wins. The strict comparison keeps the earlier size on ties, and sizes
            // over the pixel maximum score +Infinity.
            double bestScore = scoreSize(selectedSize, targetAspectRatio, targetArea);
            for(int i = 1; i < availableSizes.length; ++i) {
                Log.d(this, "Available preview size is {}", availableSizes[i]);
                double score = scoreSize(availableSizes[i], targetAspectRatio, targetArea);
                Log.v(this, "Compatibility for size {} is {}", availableSizes[i], score);
                if (score < bestScore) {
                    selectedSize = availableSizes[i];
                    bestScore = score;
                }
            }
        }

        Log.i(this, "For preset {}, selected preview size is {}", cameraStrategy.getResolutionPreset(), selectedSize);
        Log.i(this, "Output stall duration is {}", map.getOutputStallDuration(ImageFormat.YUV_420_888, selectedSize));
        Log.i(this, "Output min frame duration is {}", map.getOutputMinFrameDuration(ImageFormat.YUV_420_888, selectedSize));

        return selectedSize;
    }

    /**
     * Its callbacks run on the control thread because its handler is passed to
     * createCaptureSession.
     */
    private class SessionStateCallback extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            Log.i(Camera2Manager.this, "CameraCapture session has been configured");
            // The session is stored before startRepeatingCapture, which returns early without it.
            captureSession = session;
            state.previewStarting = false;
            sessionConfigured = true;
            startRepeatingCapture();
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            Log.e(Camera2Manager.this, "Failed to configure capture session");
            // The device is closed as well, so recovering needs a new startPreview rather than
            // another surface callback.
            captureSession = null;
            cameraDevice.close();
            cameraDevice = null;
            state.previewStarting = false;
            sessionConfigured = false;
            errorCallback.onError(new RuntimeException("Failed to configure camera capture session"));
        }

        @Override
        public void onReady(@NonNull CameraCaptureSession session) {
            super.onReady(session);
            Log.d(Camera2Manager.this, "Session is now ready");
        }

        @Override
        public void onActive(@NonNull CameraCaptureSession session) {
            super.onActive(session);
            Log.d(Camera2Manager.this, "Session is now active");
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            super.onClosed(session);
            Log.d(Camera2Manager.this, "Session is now closed");
        }
    }

    private void createPreviewSession() {
        // Prevents a second session while one is being configured. onConfigured and
        // onConfigureFailed clear the flag.
        if(state.previewStarting) {
            Log.i(Camera2Manager.this, "Preview is already starting... Ignoring this call...");
            return;
        }

        // Called from onOpened and from every surface callback. Calls made while an input is
        // missing return early, and the call that supplies the last input does the work.
        if(cameraDevice == null || cameraSurface == null || previewSize == null) {
            // will try again when all required data is available
            Log.w(this, "Cannot start preview. CameraDevice: {}, CameraSurface: {}, PreviewSize: {}", cameraDevice, cameraSurface, previewSize);
            return;
        }

        try {
            state.previewStarting = true;

            Surface surface;
            // A TextureView supplies a SurfaceTexture, while a SurfaceView supplies only a holder.
            // Both are sized to the chosen preview size so the camera stream matches it.
            if (cameraSurface.getSurfaceTexture() != null) {
                cameraSurface.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                surface = new Surface(cameraSurface.getSurfaceTexture());
            } else {
                Log.d(this, "Setting surface holder fixed size to {}", previewSize);
                cameraSurface.getSurfaceHolder().setFixedSize(previewSize.getWidth(), previewSize.getHeight());
                surface = cameraSurface.getSurfaceHolder().getSurface();
            }

            // prepare image reader, closing one left by an earlier call
            if(imageReader != null) {
                imageReader.close();
            }
            // maxImages is 3, so at most three images can be held at once. The available-image
            // listener runs on the frame thread.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 3);
            imageReader.setOnImageAvailableListener(imageListener, frameThread.getHandler());

            // prepare camera2 frame factory
            frameFactory = new Camera2FrameFactory(3);

            // prepare capture session
            ArrayList<Surface> surfaces = new ArrayList<Surface>();
            surfaces.add(surface);
            surfaces.add(imageReader.getSurface());

            // The builder targets only the preview surface. Recognition frames reach the reader
            // only through captureFrame's separately built request.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(surface);

            // Stays false until onConfigured, which blocks the posted autofocus runnable in the
            // meantime.
            sessionConfigured = false;
            cameraDevice.createCaptureSession(surfaces, sessionStateCallback, cameraThread.getHandler());
        } catch (CameraAccessException e) {
            state.previewStarting = true;
            errorCallback.onError(e);
        }
    }

    /**
     * All callbacks run on the control thread handler given to manager.openCamera in openCamera.
     */
    private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            Log.d(Camera2Manager.this, "Camera opened");
            // Clears the opening flag before checking for a close request, so a later start can
            // open again.
            state.cameraOpening.set(false);
            // stopPreview saw no device while opening was in flight and only set closeRequested,
            // so the device is closed here instead of being used.
            if(state.closeRequested.get()) {
                Log.d(Camera2Manager.this, "Immediately closing the camera.");
                camera.close();
            } else {
                cameraDevice = camera;
                createPreviewSession();
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // The device is closed and forgotten here, but the session reference is left as it is.
            camera.close();
            Log.d(Camera2Manager.this, "Camera has been disconnected.");
            state.cameraOpening.set(false);
            cameraDevice = null;
            errorCallback.onError(new Exception("Camera has been disconnected!"));
        }

        @Override
        public void onError(@android.support.annotation.NonNull CameraDevice camera, int error) {
            camera.close();
            Log.d(Camera2Manager.this, "Error while opening camera.");
            state.cameraOpening.set(false);
            cameraDevice = null;

            String errMsg = "";
            // Maps each documented device error code to a message. Unknown codes include the raw
            // number.
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                    errMsg = "Camera device has encountered a fatal error.";
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    errMsg = "Camera device could not be opened due to a device policy.";
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                    errMsg = "Camera device is already in use.";
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                    errMsg = "Camera service has encountered a fatal error. Please reboot the device!";
                    break;
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                    errMsg = "Too many other open camera devices";
                    break;
                default:
                    errMsg = "Unknown camera error: "+error;
            }

            errorCallback.onError(new Exception(errMsg));
        }
    };

    private void buildCaptureRequest() {
        // The reader target is added only for the snapshot and then removed. Later builder.build()
        // calls for the repeating request therefore feed only the preview. Callers rebuild this
        // snapshot before reissuing the repeating request.
        requestBuilder.addTarget(imageReader.getSurface());
        captureRequest = requestBuilder.build();
        requestBuilder.removeTarget(imageReader.getSurface());
    }

    private void startRepeatingCapture() {
        // Nothing to start until both the device and the session exist.
        if(cameraDevice == null || captureSession == null) {
            return;
        }

        // Stops here if stopPreview asked for the camera to close while it was opening.
        if(state.closeRequested.get()) {
            return;
        }

        try {
            // Continuous-picture autofocus is used only when the lens can focus; a fixed lens gets
            // AF off.
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            if (autofocusSupported) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            }
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);

            // initial zoom level: with continuous autofocus, use some zoom if none is set
            if (cameraStrategy.isContinuousAfSupported() && cameraStrategy.getZoomLevel() == 0) {
                cameraStrategy.setZoomLevel(0.2f);
            }

            cropRegion = computeCropRegion(cameraStrategy.getZoomLevel());
            Log.i(this, "Initial zoom level: {}", cameraStrategy.getZoomLevel());
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);

            // This request targets only the preview surface. Its results go to captureCallback,
            // which tracks focus and torch state.
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraThread.getHandler());
            state.repeatingRequestPaused = false;
            if(accelerometerManager != null) {
                accelerometerManager.onCameraStarted();
            }

            // Built after the crop and modes are set, so recognition captures use the same
            // settings as the preview.
            buildCaptureRequest();
            // request frames for recognition
            for (int i = 0; i < 3; ++i) {
                captureFrame();
            }
        } catch (CameraAccessException e) {
            Log.e(this, e, "Failed to start capturing frames");
            errorCallback.onError(e);
        } catch (IllegalStateException se) {
            // can be thrown if captureSession was just created and is already closed
            Log.wtf(this, se, "Camera session was just created and is already invalid?!?");
            errorCallback.onError(se);
        }
    }

    private void captureFrame() {
        // Passes no callback, so results of recognition captures never reach captureCallback. Only
        // the repeating request and AF triggers feed focus tracking.
        try {
            if(captureSession != null) {
                Log.v(this, "Capturing another frame for recognition. Currently alive images: {}", activeImages.get());
                captureSession.capture(captureRequest, null, cameraThread.getHandler());
            } else {
                Log.v(this, "Session is already closed. Cannot capture another frame for recognition.");
            }
        } catch (Exception e) {
            Log.e(this, e, "Failed to capture frame for recognition");
        }
    }

    private void resumeContinuousAutofocus() {
        // CANCEL ends the triggered sweep before continuous mode returns. The recognition snapshot
        // is rebuilt so it carries the new mode too.
        try {
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            buildCaptureRequest();
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraThread.getHandler());
            // Marks continuous mode again, so onCaptureCompleted stops calling this on later
            // locked or unfocused results.
            state.continuousAfEnabled.set(true);
        } catch (Exception e) {
            Log.w(Camera2Manager.this, e, "Failed to resume continuous autofocus");
        }
    }

    @UiThread
    @Override
    public void triggerAutofocus() {
        // A fixed-focus lens skips the request entirely.
        if(!autofocusSupported) {
            Log.w(this, "Autofocus not supported, unable to trigger it");
            return;
        }
        // A cheap check on the UI thread. The runnable checks again because the session may close
        // before it runs.
        if (requestBuilder == null || captureSession == null || cameraThread == null) {
            Log.w(this, "Cannot trigger autofocus. Camera session is closed!");
            return;
        }
        cameraThread.post(new Runnable() {
            @Override
            public void run() {
                if (requestBuilder == null || captureSession == null || !sessionConfigured || cameraThread == null) {
                    Log.w(Camera2Manager.this, "Cannot trigger autofocus. Camera session is closed!");
                    return;
                }
                Log.d(Camera2Manager.this, "Triggering autofocus");
                // Macro is used when the strategy supports continuous AF; otherwise plain auto
                // mode is used.
                if (cameraStrategy != null && cameraStrategy.isContinuousAfSupported()) {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_MACRO);
                } else {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                }
                try {
                    // First the repeating request switches the AF mode with an idle trigger. Then
                    // one single capture carries START so the sweep fires once. The builder is set
                    // back to IDLE so later builds do not trigger again.
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                    buildCaptureRequest();
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraThread.getHandler());
                    // Marks the sweep as triggered. The next locked or unfocused result then makes
                    // onCaptureCompleted resume continuous autofocus.
                    state.continuousAfEnabled.set(false);
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                    captureSession.capture(requestBuilder.build(), captureCallback, cameraThread.getHandler());
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                } catch (Exception e) {
                    cameraListener.onAutofocusFailed();
                }
            }
        });
    }

    @UiThread
    @Override
    public void setTorchState(final boolean torchOn, final SuccessCallback callback) {
        // With no session, the call returns without invoking the callback.
        if(requestBuilder == null || captureSession == null) {
            // camera is closed
            return;
        }

        cameraThread.post(new Runnable() {
            @Override
            public void run() {
                if(captureSession == null || requestBuilder == null) {
                    return;
                }

                if(torchOn) {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }

                try {
                    buildCaptureRequest();
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraThread.getHandler());
                    // Records the expected torch state, installs the callback and restarts the
                    // frame count that onCaptureCompleted uses to confirm or give up.
                    state.torchEnabled.set(torchOn);
                    torchCallback.set(callback);
                    state.frameCounter.set(0);
                } catch (CameraAccessException cae) {
                    callback.onOperationDone(false);
                }
            }
        });
    }

    /**
     * Lower scores are better. A size above the strategy's pixel maximum scores +Infinity, so it
     * can only be chosen when it is availableSizes[0] and no other size scores finitely.
     */
    private double scoreSize(Size size, double targetAspectRatio, long targetArea) {
        // only sizes within the strategy's pixel maximum are scored
        if(size.getHeight() * size.getWidth() > cameraStrategy.getMaxPreviewPixels()) {
            return Double.POSITIVE_INFINITY;
        }

        final double AREA_COEFF = 1200.0;
        final double ASPECT_RATIO_COEFF = 1100.0;

        // Relative area error plus aspect error. For a 1920x1080 target, 1280x720 scores 1200 *
        // 0.556 + 0 = 667, while 1920x1440 scores 1200 * 0.333 + 1100 * 0.444 = 889, so 1280x720
        // wins and 1920x1080 itself would score 0.
        double areaRatio = (double) size.getWidth() * size.getHeight() / (double) targetArea;
        double areaScore = Math.abs(areaRatio - 1.0);

        double aspectRatio = (double) size.getWidth() / (double) size.getHeight();
        double aspectRatioScore = Math.abs(aspectRatio - targetAspectRatio);

        return AREA_COEFF * areaScore + ASPECT_RATIO_COEFF * aspectRatioScore;
    }

    @UiThread
    @Override
    public void stopPreview() {
        // Ignored unless a matching startPreview came first.
        if (!previewStarted) {
            Log.i(this, "Stop preview has already been called. Ignoring this call!");
            return;
        }

        previewStarted = false;
        // If the device is still opening, onOpened will see this flag and close the camera instead
        // of using it.
        if(state.cameraOpening.get()) {
            Log.i(this, "Camera should be closed immediately after opening...");
            state.closeRequested.set(true);
        }
        // Stops releaseImage from requesting further captures while shutdown runs.
        state.previewStopping.set(true);
        Log.i(this, "Camera2Manager.stopPreview");
        // Shutdown runs on the control thread, which owns the session and device, and the caller
        // waits on this latch until it finishes.
        final CountDownLatch latch = new CountDownLatch(1);
        cameraThread.post(new Runnable() {
            @Override
            public void run() {
                if(accelerometerManager != null) {
                    Log.i(Camera2Manager.this, "Pausing accelerometer");
                    accelerometerManager.pause();
                }
                // If no device is open, the runnable only releases the latch, so previewStopping
                // remains set until the next startPreview resets the state.
                if(cameraDevice != null) {
                    if (captureSession != null) {
                        Log.i(Camera2Manager.this, "Closing preview session");
                        captureSession.close();
                        captureSession = null;
                    }
                    // The listener is told before the device closes.
                    errorCallback.onPreviewClosing();
                    Log.i(Camera2Manager.this, "Closing camera device");
                    cameraDevice.close();
                    Log.i(Camera2Manager.this, "Closed");
                    cameraDevice = null;
                    // Tells releaseImage that the release dropping the count to zero should close
                    // the reader when it cannot be closed here.
                    state.readerCloseRequested.set(true);
                    // Locked with releaseImage on the frame thread, so only one of them closes it.
                    synchronized (activeImages) {
                        if(activeImages.get() == 0 && imageReader != null) {
                            Log.i(Camera2Manager.this, "Closing image reader");
                            imageReader.close();
                            imageReader = null;
                        }
                    }
                    state.previewStopping.set(false);
                }
                latch.countDown();
            }
        });
        try {
            Log.i(this, "Waiting for camera preview to stop...");
            // An interrupt stops the wait early, and shutdown may still be running on the control
            // thread.
            latch.await();
            Log.i(this, "Camera preview has stopped.");
        } catch (InterruptedException ie) {
            Log.w(this, ie, "Interrupted while waiting for camera preview to stop");
        }
    }

    @Override
    public boolean isFocusLocked() {
        // The capture callback writes lastFocusState on the control thread. This is read from the
        // frame thread when each frame is built.
        int lastState = state.lastFocusState;
        return (lastState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || lastState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED);
    }

    @Override
    public boolean hasFlash() {
        return flashAvailable;
    }

    @Override
    public @Nullable Boolean isAutofocusSupported() {
        // Null until the first capture of the current preview has started. Before that the flag
        // may still reflect a previous camera.
        return state.firstFrameReceived.get() ? autofocusSupported : null;
    }

    @Override
    public boolean isDeviceShaking() {
        return accelerometerManager.isShaking();
    }

    /**
     * Receives results only from the repeating request and AF trigger captures, on the control
     * thread.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            Log.v(Camera2Manager.this, "Capture started");

            // compareAndSet reports preview start once per preview; state.reset re-arms it.
            if (state.firstFrameReceived.compareAndSet(false, true)) {
                errorCallback.onPreviewStarted();
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            Log.v(Camera2Manager.this, "Capture completed");

            // Torch confirmation counts completed repeating results since setTorchState. A READY
            // or missing flash state means the torch is off and FIRED means it is on. When the
            // reported state disagrees with the expected one, the result with frames above 30
            // gives up and reports false.
            if (torchCallback.get() != null) {
                /* validate torch state */
                int frames = state.frameCounter.incrementAndGet();
                Integer torchState = result.get(CaptureResult.FLASH_STATE);
                Log.d(Camera2Manager.this, "Torch state is {}", torchState);
                if(torchState == null || torchState == CameraMetadata.FLASH_STATE_READY) {
                    if(!state.torchEnabled.get()) {
                        torchCallback.getAndSet(null).onOperationDone(true);
                    } else if(frames > 30) {
                        SuccessCallback callback = torchCallback.getAndSet(null);
                        state.torchEnabled.set(true);
                        callback.onOperationDone(false);
                    }
                } else if(torchState == CameraMetadata.FLASH_STATE_FIRED) {
                    if(state.torchEnabled.get()) {
                        torchCallback.getAndSet(null).onOperationDone(true);
                    } else if(frames > 30) {
                        SuccessCallback callback = torchCallback.getAndSet(null);
                        state.torchEnabled.set(false);
                        callback.onOperationDone(false);
                    }
                }
            }

            // A missing AF state throws from inside the capture callback.
            Integer focusState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (focusState == null) {
                throw new RuntimeException("Focus state is null! This is a bug in device!");
            } else {
                // Listener events fire on transitions, found by comparing against lastFocusState,
                // not on every result.
                switch (focusState) {
                    case CaptureRequest.CONTROL_AF_STATE_ACTIVE_SCAN:
                        Log.v(Camera2Manager.this, "Focus state: Active scan in progress...");
                        // fall through
                    case CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN:
                        Log.v(Camera2Manager.this, "Focus state: Focus in progress...");
                        // Autofocus start is reported only when entering a scan from a
                        // non-scanning state.
                        if (state.lastFocusState != CaptureRequest.CONTROL_AF_STATE_ACTIVE_SCAN && state.lastFocusState != CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN) {
                            cameraListener.onAutofocusStarted(meteringRects);
                        }
                        break;
                    case CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED:
                        Log.v(Camera2Manager.this, "Focus state: Focus locked");
                        // focus was triggered, so go back to continuous autofocus
                        if (!state.continuousAfEnabled.get()) {
                            if(state.lastFocusState != CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                                cameraListener.onAutofocusStopped(meteringRects);
                            }
                            resumeContinuousAutofocus();
                            break;
                        }
                        // fall through
                    case CaptureRequest.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                        Log.v(Camera2Manager.this, "Focus state: Focused");
                        if(state.lastFocusState == CaptureRequest.CONTROL_AF_STATE_ACTIVE_SCAN || state.lastFocusState == CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN) {
                            cameraListener.onAutofocusStopped(meteringRects);
                        }
                        break;
                    case CaptureRequest.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                    case CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                        Log.v(Camera2Manager.this, "Focus state: Unfocused");
                        // Ending a scan without focus reports both the stop and the failure.
                        if(state.lastFocusState == CaptureRequest.CONTROL_AF_STATE_ACTIVE_SCAN || state.lastFocusState == CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN) {
                            cameraListener.onAutofocusStopped(meteringRects);
                            cameraListener.onAutofocusFailed();
                        }
                        // focus was triggered, so go back to continuous autofocus
                        if (!state.continuousAfEnabled.get()) {
                            resumeContinuousAutofocus();
                        }
                        break;
                    case CaptureRequest.CONTROL_AF_STATE_INACTIVE:
                        Log.v(Camera2Manager.this, "Focus state: Focus is currently inactive");
                        if(state.lastFocusState == CaptureRequest.CONTROL_AF_STATE_ACTIVE_SCAN || state.lastFocusState == CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN) {
                            cameraListener.onAutofocusStopped(meteringRects);
                        }
                        break;
                }
            }

            // Recorded after the switch, so every comparison above sees the previous result's
            // state.
            state.lastFocusState = focusState;

            // Exposure diagnostics are read only when verbose logging is on.
            if(Log.getCurrentLogLevel().ordinal() >= Log.LogLevel.LOG_VERBOSE.ordinal()) {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                if(aeState != null) {
                    switch (aeState) {
                        case CaptureResult.CONTROL_AE_STATE_CONVERGED:
                            Log.v(Camera2Manager.this, "AE converged");
                            break;
                        case CaptureResult.CONTROL_AE_STATE_INACTIVE:
                            Log.v(Camera2Manager.this, "AE inactive");
                            break;
                        case CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED:
                            Log.v(Camera2Manager.this, "AE flash required");
                            break;
                        case CaptureResult.CONTROL_AE_STATE_LOCKED:
                            Log.v(Camera2Manager.this, "AE locked");
                            break;
                        case CaptureResult.CONTROL_AE_STATE_PRECAPTURE:
                            Log.v(Camera2Manager.this, "AE precapture");
                            break;
                        case CaptureResult.CONTROL_AE_STATE_SEARCHING:
                            Log.v(Camera2Manager.this, "AE searching");
                            break;
                    }
                } else {
                    Log.v(Camera2Manager.this, "AE null");
                }
                Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                Log.v(Camera2Manager.this, "ISO: {}", iso);

                Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                Log.v(Camera2Manager.this, "Exposure time: {}", exposureTime);

                Long frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
                Log.v(Camera2Manager.this, "Frame duration: {}", frameDuration);
            }
        }
    };

    @Override
    public TextureView.SurfaceTextureListener getSurfaceTextureListener() {
        // A new listener is returned on each call. Each callback hops to the control thread, so
        // cameraSurface and session creation are touched only there.
        return new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
                Log.i(Camera2Manager.this, "SurfaceTexture is available. Size: {}x{}", width, height);
                cameraThread.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(Camera2Manager.this, "Creating camera surface size to {}x{} and starting preview", width, height);
                        cameraSurface = new CameraSurface(surface, width, height);
                        createPreviewSession();
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
                Log.i(Camera2Manager.this, "SurfaceTexture changed to size: {}x{}", width, height);
                cameraThread.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(Camera2Manager.this, "Changing camera surface size to {}x{} and restarting preview", width, height);
                        // A resize replaces the surface and calls createPreviewSession again,
                        // which returns early while a session is still being configured.
                        cameraSurface = new CameraSurface(surface, width, height);
                        createPreviewSession();
                    }
                });
            }

            @Override
            public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
                Log.i(Camera2Manager.this, "SurfaceTexture is about to be destroyed");
                // After dispose there is no control thread, so returning true lets the TextureView
                // release the texture itself. Otherwise it returns false and the control thread
                // releases it later.
                if(cameraThread != null) {
                    cameraThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if(cameraSurface != null) {
                                Log.i(Camera2Manager.this, "Releasing SurfaceTexture");
                                cameraSurface.getSurfaceTexture().release();
                                cameraSurface = null;
                            }
                        }
                    });
                    return false;
                } else {
                    Log.i(Camera2Manager.this, "Immediately releasing SurfaceTexture");
                    return true;
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };
    }

    @Override
    public SurfaceHolder.Callback getSurfaceHolderCallback() {
        return new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                Log.i(Camera2Manager.this, "Surface has been created!");
                // surfaceCreated carries no size, so the display size is used for the camera
                // surface.
                Display display = ((WindowManager) mDeviceManager.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                final Point point = new Point();
                display.getSize(point);
                cameraThread.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(Camera2Manager.this, "Creating surface and starting preview");
                        cameraSurface = new CameraSurface(holder, point.x, point.y);
                        createPreviewSession();
                    }
                });
            }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                Log.i(Camera2Manager.this, "Surface has been destroyed");
                // Captured so the posted runnable can remove this same callback from the holder.
                final SurfaceHolder.Callback callback = this;
                cameraThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if(cameraSurface != null) {
                            Log.i(Camera2Manager.this, "Removing surface callback");
                            cameraSurface.getSurfaceHolder().removeCallback(callback);
                            cameraSurface = null;
                        }
                    }
                });
            }

            @Override
            public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
                Log.d(Camera2Manager.this, "Surface changed to size: {}x{}, format: {}", width, height, format);
                cameraThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only re-forces the fixed size when the surface drifted from the preview
                        // size. The session is not rebuilt here.
                        if (previewSize != null) {
                            if(previewSize.getWidth() != width || previewSize.getHeight() != height) {
                                Log.d(Camera2Manager.this, "Setting surface holder fixed size to {}", previewSize);
                                cameraSurface.getSurfaceHolder().setFixedSize(previewSize.getWidth(), previewSize.getHeight());
                            }
                        }
                    }
                });
            }
        };
    }

    private Rect mapToCropRegion(Rect rect) {
        // Shifts by 1000 and divides by 2000, so -1000 maps to the crop's left or top edge and
        // 1000 to its right or bottom edge.
        float left = (float) (rect.left + 1000);
        float right = (float) (rect.right + 1000);
        float top = (float) (rect.top + 1000);
        float bottom = (float) (rect.bottom + 1000);

        left /= 2000f;
        right /= 2000f;
        top /= 2000f;
        bottom /= 2000f;

        // For rect (-500, -500, 500, 500) and crop (750, 562, 3250, 2438): left = round(0.25 *
        // 2500) + 750 = 1375, right = 2625, top = round(0.25 * 1876) + 562 = 1031, bottom = 1969.
        left = Math.round(left * cropRegion.width()) + cropRegion.left;
        right = Math.round(right * cropRegion.width()) + cropRegion.left;
        top = Math.round(top * cropRegion.height()) + cropRegion.top;
        bottom = Math.round(bottom * cropRegion.height()) + cropRegion.top;

        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    @Override
    public void setMeteringRegions(Rect[] rectangles) {
        // Without a crop region the call is dropped and the rectangles are not remembered either.
        if(requestBuilder == null || captureSession == null || cropRegion == null) {
            return;
        }

        MeteringRectangle[] afMeteringRects = null;
        MeteringRectangle[] aeMeteringRects = null;
        MeteringRectangle[] awbMeteringRects = null;
        // Each array holds the smaller of the rectangle count and the region limit, and extra
        // rectangles are dropped. With three rectangles, maxAf 1 and maxAe 0, the AF array has
        // length 1 and the AE array stays null.
        if(rectangles != null) { // specific metering regions to use
            if (maxAfRegions > 0) {
                afMeteringRects = new MeteringRectangle[rectangles.length < maxAfRegions ? rectangles.length : maxAfRegions];
            }
            if (maxAeRegions > 0) {
                aeMeteringRects = new MeteringRectangle[rectangles.length < maxAeRegions ? rectangles.length : maxAeRegions];
            }
            if (maxAwbRegions > 0) {
                awbMeteringRects = new MeteringRectangle[rectangles.length < maxAwbRegions ? rectangles.length : maxAwbRegions];
            }

            for (int i = 0; i < rectangles.length; ++i) {
                if (i < maxAfRegions) {
                    afMeteringRects[i] = new MeteringRectangle(mapToCropRegion(rectangles[i]), MeteringRectangle.METERING_WEIGHT_MAX);
                }
                if (i < maxAeRegions) {
                    aeMeteringRects[i] = new MeteringRectangle(mapToCropRegion(rectangles[i]), MeteringRectangle.METERING_WEIGHT_MAX);
                }
                if (i < maxAwbRegions) {
                    awbMeteringRects[i] = new MeteringRectangle(mapToCropRegion(rectangles[i]), MeteringRectangle.METERING_WEIGHT_MAX);
                }
            }
        }

        // if specific regions couldn't be used, try to use whole crop rect if possible
        if(afMeteringRects != null) {
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afMeteringRects);
        } else if(maxAfRegions > 0) {
            // With no rectangles, a supported region type meters the whole crop at don't-care
            // weight.
            MeteringRectangle[] cropRects = { new MeteringRectangle(cropRegion, MeteringRectangle.METERING_WEIGHT_DONT_CARE) };
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, cropRects);
        }

        if(aeMeteringRects != null) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeMeteringRects);
        } else if(maxAeRegions > 0) {
            MeteringRectangle[] cropRects = { new MeteringRectangle(cropRegion, MeteringRectangle.METERING_WEIGHT_DONT_CARE) };
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, cropRects);
        }

        if(awbMeteringRects != null) {
            requestBuilder.set(CaptureRequest.CONTROL_AWB_REGIONS, awbMeteringRects);
        } else if(maxAwbRegions > 0) {
            MeteringRectangle[] cropRects = { new MeteringRectangle(cropRegion, MeteringRectangle.METERING_WEIGHT_DONT_CARE) };
            requestBuilder.set(CaptureRequest.CONTROL_AWB_REGIONS, cropRects);
        }

        // Remembered so setZoomLevel can remap them and the focus callbacks can report them.
        meteringRects = rectangles;

        // The builder is edited on the caller's thread, but the snapshot rebuild and the reissue
        // of the repeating request happen on the control thread.
        cameraThread.post(new Runnable() {
            @Override
            public void run() {
                if(captureSession != null && requestBuilder != null) {
                    try {
                        buildCaptureRequest();
                        captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraThread.getHandler());
                    } catch (CameraAccessException cae) {
                        Log.w(this, cae, "Failed to set capture request with new parameters");
                    } catch (IllegalStateException se) {
                        Log.w(this, se, "Failed to set capture request with new parameters - capture session is already closed");
                    }
                }
            }
        });
    }

    @Override
    public CameraType getOpenedCameraType() {
        return openedCameraType;
    }

    @Override
    public boolean isSensorInverted() {
        // Only an orientation of 270 counts as inverted; the initial -1 does not.
        return sensorOrientation == 270;
    }

    /**
     * Enum singleton. Its two looper threads start the first time it is used and are shared by all
     * managers.
     */
    private static enum CameraThreads {
        INSTANCE;

        private com.microblink.util.LooperThread controlThread;
        private com.microblink.util.LooperThread frameThread;

        CameraThreads() {
            com.microblink.util.NamedThread control = new com.microblink.util.NamedThread("Camera2Control");
            control.start();
            controlThread = control;
            com.microblink.util.NamedThread frame = new com.microblink.util.NamedThread("Camera2Frame");
            frame.start();
            frameThread = frame;
        }

        public final com.microblink.util.LooperThread getControlThread() {
            return controlThread;
        }

        public final com.microblink.util.LooperThread getFrameThread() {
            return frameThread;
        }
    }

    private ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        // Increments once for each frame handed to the listener and is never reset by a new
        // preview.
        private long frameId = 0l;

        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // acquire latest image
                image = reader.acquireNextImage();
                if (image != null) {
                    // Counted as soon as it is acquired. Every path below either hands the frame
                    // to the listener or calls releaseImage, which lowers the count.
                    int activeImageCount = activeImages.incrementAndGet();
                    Log.v(Camera2Manager.this, "[acquire] Active images: {}", activeImageCount);
                    // Checked here and again in the posted runnable, since the listener may stop
                    // accepting frames in between. An image refused here is released at once,
                    // which also requests the next capture.
                    if(cameraListener.canReceiveFrame()) {
                        final Camera2Frame frame = frameFactory.createFrame();
                        frame.setImage(image, Camera2Manager.this);
                        frame.setFocused(isFocusLocked());
                        // The device is steady when it is not shaking, or when no accelerometer
                        // manager is present.
                        frame.setDeviceSteady(accelerometerManager == null || !accelerometerManager.isShaking());
                        frame.setFrameID(frameId++);
                        // Posted to the same frame thread so the listener runs after this callback
                        // returns.
                        frameThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if(cameraListener != null && cameraListener.canReceiveFrame()) {
                                    cameraListener.onCameraFrame(frame);
                                } else {
                                    frame.recycle();
                                }
                            }
                        });
                    } else {
                        releaseImage(image);
                    }
                }
            } catch (Exception e) {
                Log.e(Camera2Manager.this, e, "Failed to acquire latest image!");
                if(image != null) {
                    releaseImage(image);
                }
            }
        }
    };

    public void releaseImage(Image image) {
        image.close();
        // Each release of an acquired image lowers the count by one.
        int activeImageCount = activeImages.decrementAndGet();
        Log.v(Camera2Manager.this, "[close] Active images: {}", activeImageCount);
        // imageReader may already have been closed and cleared by stopPreview when no images were
        // active; the lock keeps the two from both closing it.
        if(activeImageCount == 0 && state.readerCloseRequested.get()) {
            synchronized (activeImages) {
                if(imageReader != null) {
                    Log.i(Camera2Manager.this, "Closing image reader");
                    imageReader.close();
                    imageReader = null;
                }
            }
        } else if(!state.previewStopping.get()) {
            captureFrame();
        }
    }

    /**
     * Created once per manager. reset swaps in new atomic objects at each startPreview.
     */
    private class CameraState {
        private AtomicBoolean firstFrameReceived;

        private AtomicBoolean cameraOpening;
        private AtomicBoolean readerCloseRequested;
        private AtomicBoolean previewStopping;

        public boolean repeatingRequestPaused;

        /**
         * Plain boolean, read and written only on the control thread through createPreviewSession
         * and the session callbacks.
         */
        private boolean previewStarting;

        public AtomicBoolean torchEnabled;
        public AtomicBoolean continuousAfEnabled;
        public AtomicBoolean closeRequested;
        public int lastFocusState;

        public AtomicInteger frameCounter;

        public CameraState() {
            reset();
        }

        public void reset() {
            firstFrameReceived = new AtomicBoolean(false);

            cameraOpening = new AtomicBoolean(false);
            readerCloseRequested = new AtomicBoolean(false);

            previewStarting = false;

            torchEnabled = new AtomicBoolean(false);
            // Starts in continuous mode so the first locked result is not treated as the end of a
            // triggered sweep. lastFocusState starts inactive so the first scan reports an
            // autofocus start.
            continuousAfEnabled = new AtomicBoolean(true);
            lastFocusState = CaptureRequest.CONTROL_AF_STATE_INACTIVE;
            frameCounter = new AtomicInteger(0);
            closeRequested = new AtomicBoolean(false);
            previewStopping = new AtomicBoolean(false);
        }
    }

}
