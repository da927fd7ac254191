/*
 * Hosts the camera preview surface and drives the camera through a strict lifecycle: create,
 * start, resume, then pause, stop, destroy. Each of these throws IllegalStateException when called
 * out of order. create builds the strategy, the subclass's listeners, the controller and the
 * preview surface; resume checks the camera permission and starts the preview, pause stops it, and
 * destroy disposes of the controller. Controller callbacks may arrive off the main thread, so work
 * that touches the view goes through runOnUIThread. Once a preview size is known, onLayout fits or
 * fills the preview to that size's aspect.
 */
package com.microblink.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.microblink.geometry.Rectangle;
import com.microblink.hardware.DeviceManager;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.accelerometer.AccelerometerManager;
import com.microblink.hardware.camera.CameraController;
import com.microblink.hardware.camera.CameraListener;
import com.microblink.hardware.camera.CameraStrategy;
import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.hardware.orientation.OrientationChangeListener;
import com.microblink.secured.Camera2Manager;

/**
 * A view that shows the camera's preview and hands its frames on. Its lifecycle follows the host's:
 * create, start, resume, pause, stop, destroy. Resuming opens the camera, when the app may use it.
 */
public abstract class BaseCameraView extends FrameLayout {

    /**
     * Lifecycle states in order; each lifecycle method moves one step and requires the state that
     * comes before it.
     */
    public enum CameraViewState {
        DESTROYED,
        CREATED,
        STARTED,
        RESUMED
    }

    /** Bridges the camera's frames and focus to the view; subclasses handle the preview's events. */
    public abstract class BaseCameraListener implements CameraListener {

        public abstract void onCameraPreviewCreate(int frameWidth, int frameHeight, Surface surface);

        public abstract void onCameraPreviewStart();

        public abstract void onCameraPreviewStop();

        public abstract void onCameraPreviewFrame(ICameraFrame frame);

        /**
         * Frames are accepted only while the view is resumed; after pause the state is STARTED and
         * this returns false.
         */
        @Override
        public boolean canReceiveFrame() {
            return mCameraViewState == CameraViewState.RESUMED;
        }

        @Override
        public void onCameraFrame(ICameraFrame frame) {
            onCameraPreviewFrame(frame);
        }

        /**
         * Autofocus events are posted to the main thread. The events listener is read when the
         * post runs, so a listener cleared in the meantime gets nothing.
         */
        @Override
        public void onAutofocusStarted(final Rect[] focusAreas) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mCameraEventsListener != null) {
                        mCameraEventsListener.onAutofocusStarted(focusAreas);
                    }
                }
            });
        }

        @Override
        public void onAutofocusStopped(final Rect[] focusAreas) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mCameraEventsListener != null) {
                        mCameraEventsListener.onAutofocusStopped(focusAreas);
                    }
                }
            });
        }

        @Override
        public void onAutofocusFailed() {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mCameraEventsListener != null) {
                        mCameraEventsListener.onAutofocusFailed();
                    }
                }
            });
        }
    }

    /** Hears the device's orientation, once the view has taken it. */
    public abstract class BaseOrientationChangeListener implements OrientationChangeListener {
    }

    /**
     * Starts as DESTROYED, so create is the first lifecycle call allowed.
     */
    protected CameraViewState mCameraViewState = CameraViewState.DESTROYED;
    protected DeviceManager mDeviceManager;
    protected CameraEventsListener mCameraEventsListener;
    /**
     * Set when the controller reports an error and cleared by start; isCameraActive stays false
     * while it is set.
     */
    protected boolean mErrorState = false;

    /**
     * Runs work posted from other threads on the main thread for runOnUIThread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final AccelerometerManager mAccelerometerManager;
    private CameraController mCameraController;
    private CameraStrategy mCameraStrategy;
    private BaseCameraListener mCameraListener;
    private OrientationChangeListener mInternalOrientationListener;
    private OrientationChangeListener mOrientationChangeListener;
    private OrientationAllowedListener mOrientationAllowedListener;
    private OrientationEventListener mOrientationEventListener;
    private Orientation mInitialOrientation = Orientation.ORIENTATION_PORTRAIT;
    /**
     * Unknown until setInitialOrientation or the first accepted sensor reading sets it.
     */
    private Orientation mCurrentOrientation = Orientation.ORIENTATION_UNKNOWN;
    private CameraAspectMode mAspectMode = CameraAspectMode.ASPECT_FIT;
    /**
     * Read only by prepareCameraSettings during create, so it must be set before create to take
     * effect.
     */
    private boolean mOptimizeForNearScan = false;
    /**
     * Read only in create, where it chooses the kind of preview surface; changing it later has no
     * effect until the next create.
     */
    private boolean mUseTextureView = false;
    private View mSurfaceView;
    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * Receives the controller's reports, possibly off the main thread; the error flag and the
     * layout request are applied through runOnUIThread.
     */
    private final CameraController.CameraErrorCallback mErrorCallback = new CameraController.CameraErrorCallback() {
        @Override
        public void onError(final Throwable error) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mErrorState = true;
                    if (mCameraEventsListener != null) {
                        mCameraEventsListener.onError(error);
                    }
                }
            });
        }

        @Override
        public void onPreviewSizeSelected(int width, int height) {
            // The size is stored at once on the calling thread, and the layout request posted
            // after it makes onLayout size the preview by it.
            mPreviewWidth = width;
            mPreviewHeight = height;
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }

        @Override
        public void onPreviewStarted() {
            // Forwarded on the calling thread, not posted to the main thread.
            mCameraListener.onCameraPreviewStart();
        }

        @Override
        public void onPreviewClosing() {
            mCameraListener.onCameraPreviewStop();
        }
    };

    public BaseCameraView(Context context) {
        this(context, null);
    }

    public BaseCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDeviceManager = new DeviceManager(context);
        mAccelerometerManager = new AccelerometerManager(context);
    }

    public void create() {
        if (mCameraViewState != CameraViewState.DESTROYED) {
            throw new IllegalStateException("create() needs a destroyed view, the state is " + mCameraViewState);
        }
        // The strategy is made and adjusted by prepareCameraSettings before the controller is
        // built from it, so the adjustments reach the camera.
        mCameraStrategy = new CameraStrategy();
        prepareCameraSettings(mCameraStrategy);
        // createCameraListener must return a BaseCameraListener, or this cast throws
        // ClassCastException.
        mCameraListener = (BaseCameraListener) createCameraListener();
        mInternalOrientationListener = createOrientationChangeListener();
        mCameraController = new Camera2Manager(mDeviceManager, mAccelerometerManager, mCameraListener, mCameraStrategy);
        mCameraController.setShakeCallback(mCameraStrategy.getShakeCallback());
        // The chosen surface reports its lifecycle to the controller, through its texture listener
        // or its holder callback.
        if (mUseTextureView) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(mCameraController.getSurfaceTextureListener());
            mSurfaceView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(mCameraController.getSurfaceHolderCallback());
            mSurfaceView = surfaceView;
        }
        // Index 0 puts the preview beneath any child added later, such as views from addChildView.
        addView(mSurfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Built here but enabled only in resume and disabled in pause.
        mOrientationEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                orientationChanged(degrees);
            }
        };
        mCameraViewState = CameraViewState.CREATED;
    }

    public void start() {
        if (mCameraViewState != CameraViewState.CREATED) {
            throw new IllegalStateException("start() needs a created view, the state is " + mCameraViewState);
        }
        // A new start clears any error left from the previous run.
        mErrorState = false;
        mCameraViewState = CameraViewState.STARTED;
    }

    public void resume() {
        if (mCameraViewState != CameraViewState.STARTED) {
            throw new IllegalStateException("resume() needs a started view, the state is " + mCameraViewState);
        }
        // The state becomes RESUMED before the checks below. So even when the permission is
        // missing or shouldStartCamera refuses, the view counts as resumed and pause is the next
        // legal call.
        mCameraViewState = CameraViewState.RESUMED;
        // Without the camera permission the events listener is told, and the preview is not
        // started.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (mCameraEventsListener != null) {
                mCameraEventsListener.onCameraPermissionDenied();
            }
            return;
        }
        if (!shouldStartCamera()) {
            return;
        }
        // The subclass is asked again on each resume whether autofocus is needed, before the
        // preview starts.
        mCameraStrategy.setAutofocusRequired(requireAutofocusFeature());
        // When the device cannot detect orientation, the last known orientation is kept.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
        // Errors, the preview size and the start and stop of the preview come back through
        // mErrorCallback.
        mCameraController.startPreview(mDeviceManager, mCameraStrategy, mErrorCallback);
    }

    public void pause() {
        if (mCameraViewState != CameraViewState.RESUMED) {
            throw new IllegalStateException("pause() needs a resumed view, the state is " + mCameraViewState);
        }
        mOrientationEventListener.disable();
        // Stops the preview but keeps the controller and the surface for a later resume.
        mCameraController.stopPreview();
        mCameraViewState = CameraViewState.STARTED;
    }

    public void stop() {
        if (mCameraViewState != CameraViewState.STARTED) {
            throw new IllegalStateException("stop() needs a started view, the state is " + mCameraViewState);
        }
        // Only the state changes; the camera stays built until destroy.
        mCameraViewState = CameraViewState.CREATED;
    }

    public void destroy() {
        if (mCameraViewState != CameraViewState.CREATED) {
            throw new IllegalStateException("destroy() needs a stopped view, the state is " + mCameraViewState);
        }
        // Disposes of the controller and removes the surface, so the next create builds both
        // again. Until then, the getters that consult the controller return their no-camera
        // values.
        mCameraController.dispose();
        mCameraController = null;
        removeView(mSurfaceView);
        mSurfaceView = null;
        mCameraViewState = CameraViewState.DESTROYED;
    }

    /** Lets a subclass adjust what it asks of the camera before the camera is made. */
    protected void prepareCameraSettings(CameraStrategy cameraStrategy) {
        // Near scanning asks for zoom level 0.
        if (mOptimizeForNearScan) {
            cameraStrategy.setZoomLevel(0f);
        }
    }

    /** Whether the camera may start now. */
    protected boolean shouldStartCamera() {
        return true;
    }

    protected void onCameraPreviewStarted() {
    }

    protected void onCameraPreviewStopped() {
    }

    protected boolean requireAutofocusFeature() {
        return true;
    }

    protected abstract CameraListener createCameraListener();

    protected abstract OrientationChangeListener createOrientationChangeListener();

    protected void changeConfigurationInternal(Configuration newConfig) {
    }

    /** The activity turned by 180 degrees without a configuration change. */
    protected void onActivityFlip() {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeConfigurationInternal(newConfig);
    }

    /** Adds a view over the preview; a rotatable view turns with the device. */
    public void addChildView(View view, boolean rotatable) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected CameraType getOpenedCameraType() {
        // Null before create and after destroy.
        return mCameraController == null ? null : mCameraController.getOpenedCameraType();
    }

    /** Whether the camera's pixels run with the device's left side up (the sensor's usual mounting). */
    protected boolean areCameraPixelsLandscapeLeft() {
        // Without a controller, the usual mounting is assumed.
        return mCameraController == null || !mCameraController.isSensorInverted();
    }

    protected Orientation getInitialOrientation() {
        return mInitialOrientation;
    }

    protected Orientation getCurrentOrientation() {
        return mCurrentOrientation;
    }

    protected int getConfigurationOrientation() {
        return getResources().getConfiguration().orientation;
    }

    protected void runOnUIThread(Runnable work) {
        // On the main thread the work runs at once, in order with the caller; otherwise it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            mUiHandler.post(work);
        }
    }

    public CameraViewState getCameraViewState() {
        return mCameraViewState;
    }

    public boolean isCameraActive() {
        // Being resumed is not enough: a reported camera error also makes this false until the
        // next start.
        return mCameraViewState == CameraViewState.RESUMED && !mErrorState;
    }

    /**
     * Boxed so that null can mean unknown when no controller exists.
     */
    protected Boolean isAutofocusSupported() {
        return mCameraController == null ? null : mCameraController.isAutofocusSupported();
    }

    private void orientationChanged(int degrees) {
        // Unknown readings leave the current orientation as it is.
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        Orientation orientation;
        // Degrees fall into 90-degree sectors centred on 0, 90, 180 and 270. For example, 100 lies
        // in 45..134 and gives LANDSCAPE_RIGHT, while 330 and 20 both give PORTRAIT.
        if (degrees >= 315 || degrees < 45) {
            orientation = Orientation.ORIENTATION_PORTRAIT;
        } else if (degrees < 135) {
            orientation = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
        } else if (degrees < 225) {
            orientation = Orientation.ORIENTATION_PORTRAIT_UPSIDE;
        } else {
            orientation = Orientation.ORIENTATION_LANDSCAPE_LEFT;
        }
        // && binds tighter than ||. A reading is ignored when it repeats the current orientation,
        // or when an allowed-listener is set and rejects it.
        if (orientation == mCurrentOrientation || mOrientationAllowedListener != null
                && !mOrientationAllowedListener.isOrientationAllowed(orientation)) {
            return;
        }
        mCurrentOrientation = orientation;
        // The subclass's internal listener hears the change before the listener set from outside.
        if (mInternalOrientationListener != null) {
            mInternalOrientationListener.onOrientationChange(orientation);
        }
        if (mOrientationChangeListener != null) {
            mOrientationChangeListener.onOrientationChange(orientation);
        }
    }

    public void setInitialOrientation(Orientation orientation) {
        mInitialOrientation = orientation;
        // Only fills in an unknown current orientation; once the sensor has set one, this changes
        // only the initial value.
        if (mCurrentOrientation == Orientation.ORIENTATION_UNKNOWN) {
            mCurrentOrientation = orientation;
        }
    }

    public void setAspectMode(CameraAspectMode aspectMode) {
        // Lays the view out again so the preview takes the new mode.
        mAspectMode = aspectMode;
        requestLayout();
    }

    public void setOptimizeCameraForNearScan(boolean optimize) {
        mOptimizeForNearScan = optimize;
    }

    public void setUseTextureViewForCameraDisplay(boolean useTextureView) {
        mUseTextureView = useTextureView;
    }

    public void setCameraEventsListener(CameraEventsListener listener) {
        mCameraEventsListener = listener;
    }

    public void setOrientationAllowedListener(OrientationAllowedListener listener) {
        mOrientationAllowedListener = listener;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        mOrientationChangeListener = listener;
    }

    /** The orientation of the host screen, as a Configuration orientation. */
    public int getHostScreenOrientation() {
        return getConfigurationOrientation();
    }

    public void focusCamera() {
        if (mCameraController != null) {
            // Does nothing before create or after destroy.
            mCameraController.triggerAutofocus();
        }
    }

    /**
     * Meters (focus and exposure) on the given areas, relative to the view (0..1); the camera takes them in
     * -1000..1000 of its own frame.
     */
    public void setMeteringAreas(Rectangle[] areas, boolean rotateWithOrientation) {
        // Before create, after destroy or with null areas, nothing is sent.
        if (mCameraController == null || areas == null) {
            return;
        }
        Rect[] regions = new Rect[areas.length];
        for (int i = 0; i < areas.length; i++) {
            Rectangle area = areas[i];
            regions[i] = new Rect(toCamera(area.getX()), toCamera(area.getY()),
                    toCamera(area.getX() + area.getWidth()), toCamera(area.getY() + area.getHeight()));
        }
        mCameraController.setMeteringRegions(regions);
    }

    /**
     * Clamps the value to 0..1, then maps it linearly to -1000..1000. So 0 gives -1000, 0.25 gives
     * round(500) - 1000 = -500, and 1.3 is clamped to 1 and gives 1000.
     */
    private static int toCamera(float relative) {
        return Math.round(Math.max(0f, Math.min(1f, relative)) * 2000f) - 1000;
    }

    public boolean isCameraTorchSupported() {
        return mCameraController != null && mCameraController.hasFlash();
    }

    public void setTorchState(boolean on, SuccessCallback callback) {
        if (mCameraController != null) {
            mCameraController.setTorchState(on, callback);
        } else if (callback != null) {
            // Without a controller, the callback hears failure at once.
            callback.onOperationDone(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Until the controller reports a preview size, the preview fills the view like every
            // other child.
            if (child == mSurfaceView && mPreviewWidth > 0 && mPreviewHeight > 0) {
                layoutPreview(child, width, height);
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }

    /** Sizes the preview to the camera's aspect: covering the view (fill) or inside it (fit), centred. */
    private void layoutPreview(View preview, int width, int height) {
        // In portrait the frame's height runs across the screen, so in either orientation aspect
        // is the frame's shown width over its shown height.
        boolean portrait = getConfigurationOrientation() == Configuration.ORIENTATION_PORTRAIT;
        float aspect = portrait ? mPreviewHeight / (float) mPreviewWidth : mPreviewWidth / (float) mPreviewHeight;
        int previewWidth = width;
        int previewHeight = Math.round(width / aspect);
        // Starts with the preview spanning the view's width. It keeps that size if the resulting
        // height overflows the view in fill mode or fits inside it in fit mode; otherwise it spans
        // the height instead. For a 1920x1080 frame in portrait (aspect 0.5625) in a 1080x1800
        // view, width-fitting gives 1920 high. Fill keeps 1080x1920, while fit switches to 1800
        // high and round(1800 * 0.5625) = 1013 wide.
        if ((mAspectMode == CameraAspectMode.ASPECT_FILL) == (previewHeight < height)) {
            previewHeight = height;
            previewWidth = Math.round(height * aspect);
        }
        // Centres the preview. In the fill example y = (1800 - 1920) / 2 = -60, cropping equally
        // at top and bottom; in the fit example x = (1080 - 1013) / 2 = 33.
        int x = (width - previewWidth) / 2;
        int y = (height - previewHeight) / 2;
        // Measured exactly before layout so the surface takes the computed size rather than the
        // parent's.
        preview.measure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
        preview.layout(x, y, x + previewWidth, y + previewHeight);
    }
}
