package com.microblink.view.recognition;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import com.microblink.geometry.Rectangle;
import com.microblink.hardware.DeviceManager;
import com.microblink.hardware.accelerometer.ShakeCallback;
import com.microblink.hardware.camera.AutoFocusRequiredButNotSupportedException;
import com.microblink.hardware.camera.CameraListener;
import com.microblink.hardware.camera.CameraStrategy;
import com.microblink.hardware.camera.CameraType;
import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.hardware.orientation.OrientationChangeListener;
import com.microblink.metadata.MetadataListener;
import com.microblink.metadata.MetadataSettings;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognition.InvalidLicenceKeyException;
import com.microblink.recognition.LicenseRight;
import com.microblink.recognition.NativeLibrary;
import com.microblink.recognition.NativeRecognizerWrapper;
import com.microblink.recognition.RecognizerError;
import com.microblink.recognition.RecognizerHost;
import com.microblink.recognition.RecognizerStatus;
import com.microblink.recognition.RightsManager;
import com.microblink.recognition.callback.RecognitionProcessCallback;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.LibraryInfoResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.secured.OverlayFactory;
import com.microblink.secured.RecognitionCounter;
import com.microblink.settings.NativeLibraryInfo;
import com.microblink.util.Log;
import com.microblink.view.BaseCameraView;
import com.microblink.view.NotSupportedReason;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * View that holds the camera view and the native recognizer and performs the scanning process.
 */
public class RecognizerView extends BaseCameraView {

	private ScanResultListener scanResultListener;

	static {
		// The native library is loaded when the class is initialized. create() and destroy() still
		// call ensureNativeLibraryLoaded() before their native calls.
		NativeLibrary.loadNativeLibrary();
	}

	// reason of lack of support for scanning - non-null if some scanning feature is not supported
	private NotSupportedReason notSupportedReason = null;

	// module- and package- local field with default package visibility (this prevents
	// synthetic accessor creation)
	NativeRecognizerWrapper recognizerWrapper = null;

	/**
	 * Settings that will be used for scanning process.
	 */
	protected RecognitionSettings recognitionSettings = new RecognitionSettings();

	/**
	 * License manager that contains current app and device holders and their rights
	 */
	@Nullable
	private RightsManager rightsManager = null;

	/**
	 * License key that unlocks this library. If null, valid license is not yet input. Save for later use.
	 */
	@Nullable
	private String licenseKey = null;

	/**
	 * Additional information associated with the given license key
	 */
	@Nullable
	private String licenseKeyExtra = null;

	/**
	 * Region in landscape from which scanning should occur
	 */
	Rectangle scanningRegion = new Rectangle(0, 0, 1.f, 1.f);

	/**
	 * Region that will be prepared for registration by native code taking into account scanning region
	 * and orientation.
	 */
	Rectangle preparedRoi = new Rectangle(0, 0, 1.f, 1.f);

	/**
	 * Should the scanning region be rotated to correct orientation
	 */
	boolean rotateScanningRegion = false;

	// module- and package- local field with default package visibility (this prevents
	// synthetic accessor creation)
	AtomicBoolean scanningPausedFlag = new AtomicBoolean(true);

	/**
	 * Recognition callback listener which listens for states changed.
	 */
	RecognitionProcessCallback processCallback;

	private MetadataListener metadataListener;
	private MetadataSettings metadataSettings = new MetadataSettings();

	AtomicReference<ICameraFrame> pendingFrame = new AtomicReference<ICameraFrame>(null);

	// module- and package- local field with default package visibility (this prevents
	// synthetic accessor creation)
	AtomicBoolean recognitionInProgress = new AtomicBoolean(false);

	/**
	 * pauseCount starts at 1, so scanning stays paused until onCameraPreviewStarted calls
	 * resumeScanning(true) and brings it to 0. Each pauseScanning() adds one, each
	 * resumeScanning() removes one, and frames reach the recognizer only at 0.
	 */
	private int pauseCount = 1;

	private boolean usageReportingEnabled = false;

	// pointer to native implementation of camera frame support structures
	long mNativeContext = 0;

	// overlay shown over the camera preview unless the license allows removing it
	private View overlayView = OverlayFactory.createOverlay(getContext());

	/**
	 * Creates new instance of recognizer view
	 * @param context context in which recognizer view is running
	 */
	@UiThread
    public RecognizerView(Context context) {
		super(context);
	}

	/**
	 * Creates new instance of recognizer view
	 * @param context context in which recognizer view is running
	 * @param attrs containing possible attributes
	 */
	@UiThread
    public RecognizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the result listener that will listen for successful scans.
	 *
	 * @param resultListener listener that will listen for successful scans.
	 */
	@UiThread
    public void setScanResultListener(@NonNull final ScanResultListener resultListener) {
		if (mCameraViewState != BaseCameraView.CameraViewState.DESTROYED) {
			throw new IllegalStateException(
					"Method setScanResultListener must be called before calling create()");
		}
		scanResultListener = resultListener;
	}

	/**
	 * Sets the metadata listener that will listen for metadata from processing. Must be
	 * called before {@link #create()} method.
	 *
	 * @param metadataListener the metadata listener that will listen for metadata
	 * @param metadataSettings desired metadata types
	 */
	@UiThread
    public void setMetadataListener(final MetadataListener metadataListener,
                                    final MetadataSettings metadataSettings) {
		if (this.mCameraViewState != BaseCameraView.CameraViewState.DESTROYED) {
			throw new IllegalStateException("Method setImageListener must be called before calling create()");
		} else {
			MetadataSettings cfgSettings = metadataSettings;
			// If either argument is null, default settings are used. The listener is still stored
			// as given.
			if(metadataSettings == null || metadataListener == null) {
				cfgSettings = new MetadataSettings();
			}
			this.metadataListener = metadataListener;
			this.metadataSettings = cfgSettings;
		}
	}

	@UiThread
    public void setInitialScanningPaused(boolean paused) {
		if (this.mCameraViewState != BaseCameraView.CameraViewState.DESTROYED) {
			throw new IllegalStateException("Method setInitialScanningPaused must be called before calling create()");
		} else {
			if (paused) {
				// With 2, the resumeScanning(true) at preview start only drops the count to 1.
				// Scanning then stays paused until the caller's own resumeScanning().
				pauseCount = 2;
			} else {
				pauseCount = 1;
			}
		}
	}


	/**
	 * Obtain the result listener that listens for successful scans.
	 *
	 * @return the result listener that listens for successful scans
	 */
	public ScanResultListener getScanResultListener() {
		return scanResultListener;
	}

	/**
	 * Creates the view. Scan result listener must be set before calling this method.
	 */
	@Override
	@UiThread
	public void create() {
		if (mCameraViewState != BaseCameraView.CameraViewState.DESTROYED) {
			throw new IllegalStateException("It is not allowed to call create() on already created view (state is "
					+ mCameraViewState.name() + ")");
		}
		NativeLibrary.ensureNativeLibraryLoaded();
		// Native frame support is built from the settings present now. Passing ordinal() sends the
		// enum's declaration position, so reordering FrameQualityEstimationMode changes what
		// native code receives.
		mNativeContext = initializeNativeFrameSupport(getRecognizerSettingses(),
				recognitionSettings.getFrameQualityEstimationMode().ordinal(),
				DeviceManager.getDeviceClass(), mDeviceManager.getPerformanceScore());
		// processCallback keeps the preparedRoi object current at this point. prepareRoi later
		// assigns a new object, which is why each recomputation is followed by an explicit
		// setScanningRegion call.
		processCallback = new RecognitionProcessCallback(metadataSettings, metadataListener, preparedRoi,
				recognitionSettings.getRecognitionMode());
		if (scanResultListener == null) {
			throw new NullPointerException("Please set ScanResultListener with method setScanResultListener before calling create method!");
		}
		super.create();
		// The overlay stays GONE until onCameraPreviewStarted decides from the license rights.
		if (overlayView != null) {
			// overlay stays hidden until camera preview starts
			overlayView.setVisibility(GONE);
			addChildView(overlayView, false);
		}
	}

	@Override
    protected final void prepareCameraSettings(final CameraStrategy cameraStrategy) {
		super.prepareCameraSettings(cameraStrategy);

		cameraStrategy.setShakeCallback(new ShakeCallback() {
			@Override
			public void onShakingStopped() {
				// after user stopped shaking, scanning should be restarted
				resetRecognitionState();
			}

			@Override
			public void onShakingStarted() {
			}
		});
	}

	private void prepareRoi(Orientation orientation) {
		Log.d(this, "Preparing ROI from original ROI {} in orientation {}", scanningRegion, orientation);
		if (scanningRegion != null) {
			// first, translate region to requested orientation
			float relRoiX = scanningRegion.getX();
			float relRoiY = scanningRegion.getY();
			float relRoiWidth = scanningRegion.getWidth();
			float relRoiHeight = scanningRegion.getHeight();

			// Example: (0.1, 0.2, 0.3, 0.4) becomes x = 1 - 0.4 = 0.6, y = 1 - 0.6 = 0.4, with the
			// size unchanged. ORIENTATION_LANDSCAPE_RIGHT and any other value keep the region as
			// given.
			if (orientation == Orientation.ORIENTATION_LANDSCAPE_LEFT) {
				// upside down, just translate from base values and then rotate 180
				relRoiX = 1.f - (scanningRegion.getX() + scanningRegion.getWidth());
				relRoiY = 1.f - (scanningRegion.getY() + scanningRegion.getHeight());
			} else if (orientation == Orientation.ORIENTATION_PORTRAIT) {
				// width and height are swapped, and x'=y, y'=1-x
				relRoiWidth = scanningRegion.getHeight();
				relRoiHeight = scanningRegion.getWidth();
				relRoiX = scanningRegion.getY();
				relRoiY = 1.f - (scanningRegion.getX() + scanningRegion.getWidth());
			} else if (orientation == Orientation.ORIENTATION_PORTRAIT_UPSIDE) {
				// width and height are swapped, and x'=1-y, y'=x
				relRoiWidth = scanningRegion.getHeight();
				relRoiHeight = scanningRegion.getWidth();
				relRoiX = 1.f - (scanningRegion.getY() + scanningRegion.getHeight());
				// Example: (0.1, 0.2, 0.3, 0.4) becomes width 0.4, height 0.3, x = 1 - (0.2 + 0.4)
				// = 0.4, y = 0.1.
				relRoiY = scanningRegion.getX();
			}

			// second, rotate 180 degrees if pixels in landscape mode are actually upside down
			CameraType openedCameraType = getOpenedCameraType();
			// With landscape-left pixels, x is always mirrored and y only for the back camera.
			// With upright pixels, only y is mirrored and only for the front camera.
			if (areCameraPixelsLandscapeLeft()) {
				// pixels x'=1-x-w, y'=1-y-h
				relRoiX = 1.f - (relRoiX + relRoiWidth);
				if (openedCameraType == CameraType.CAMERA_BACKFACE) {
					relRoiY = 1.f - (relRoiY + relRoiHeight);
				}
			} else {
				// pixels are upright, only flip y axis for front camera
				if (openedCameraType == CameraType.CAMERA_FRONTFACE) {
					relRoiY = 1.f - (relRoiY + relRoiHeight);
				}
			}

			// Example: region (0.1, 0.2, 0.3, 0.4) in ORIENTATION_PORTRAIT becomes width 0.4,
			// height 0.3, x 0.2, y 1 - (0.1 + 0.3) = 0.6. With upright pixels and the back camera
			// it is stored unchanged. preparedRoi is replaced by a new object, so holders of the
			// old one must be given it again via setScanningRegion.
			preparedRoi = new Rectangle(relRoiX, relRoiY, relRoiWidth, relRoiHeight);
		} else {
			// scanning region is null - therefore default is full camera frame and orientation does not matter
			preparedRoi = Rectangle.getDefaultROI();
		}
		Log.d(this, "Prepared ROI {}", preparedRoi);
	}

	/**
	 * Transforms relative region to absolute region. Relative region is in coordinate
	 * system whose origin is at top left corner, but relative to visible part from
	 * not-cropped camera frame surface.
	 * @param relativeRegion relative region in coordinate system given above
	 * @return transformed absolute ROI
	 */
	final Rectangle toAbsoluteRegion(Rectangle relativeRegion) {
		// Example: visible region (0.1, 0.1, 0.8, 0.8) with preparedRoi (0.25, 0.5, 0.5, 0.5)
		// gives x = 0.1 + 0.25 * 0.8 = 0.3, y = 0.1 + 0.5 * 0.8 = 0.5, and width and height 0.4.
		float x = relativeRegion.getX() + (preparedRoi.getX() * relativeRegion.getWidth());
		float y = relativeRegion.getY() + (preparedRoi.getY() * relativeRegion.getHeight());
		float width = (preparedRoi.getWidth() * relativeRegion.getWidth());
		float height = (preparedRoi.getHeight() * relativeRegion.getHeight());
		Rectangle result = new Rectangle(x, y, width, height);
		Log.v(this, "From visible {} and scanning region {}, calculated absolute region is {}", relativeRegion, preparedRoi, result);
		return result;
	}

	/**
	 * Checks if native support of the RecognizerView is available for this system and returns
	 * the reason why scanning is not supported, or null if it is supported.
	 */
    @Nullable
	private NotSupportedReason checkNativeSupport() {
		final Context context = getContext();

		Log.i(this, "Loading Native Library!");

		if (recognizerWrapper == null) {
			recognizerWrapper = NativeRecognizerWrapper.INSTANCE;
		}

		recognizerWrapper.setRecognizerHost(wrapperCallbacks);
		try {
			int licenseValid = 0;
			// unlock the library with the license key
			Log.d(this, "Licence check: package name: {}", context.getPackageName());
			String licenseResult;

			// An empty extra counts as absent. Only that path passes the context to the unlock
			// call.
			if (licenseKeyExtra == null || "".equals(licenseKeyExtra)) {
				licenseResult = recognizerWrapper.unlockLibrary(licenseKey, context);
			} else {
				licenseResult = recognizerWrapper.unlockLibraryWithExtra(licenseKey, licenseKeyExtra);
			}

			if (licenseResult != null) {
				Log.e(this, "Failed to validate licence key. Reason: {}", licenseResult);
			} else {
				Log.d(this, "Licence check passed.");
				licenseValid = 1;
			}

			// before state transitions and property changes are applied, verify support
			NotSupportedReason notSupportedReason = mDeviceManager.checkDeviceSupport(requireAutofocusFeature());
			// Device support is checked before the license outcome. An unsupported device
			// therefore reports its own reason even when the license also failed.
			if (notSupportedReason != null) {
				return notSupportedReason;
			}

			// invalid license prevents scanning, unless weak protection is enabled and no key was given
			if ((licenseValid == 0 && !NativeLibraryInfo.isWeakProtectionEnabled()) ||
					(licenseValid == 0 && NativeLibraryInfo.isWeakProtectionEnabled() && licenseKey != null)) {
				// Equivalent to: unlock failed and either weak protection is off or a key was set.
				// With weak protection on and no key, a failed unlock still lets scanning proceed.
				return NotSupportedReason.INVALID_LICENSE_KEY;
			}
		} catch (final Throwable e) {
			// Any throwable becomes an error event plus mErrorState. Returning null means start()
			// raises no FeatureNotSupportedException and resume() goes on to start the camera.
			e.printStackTrace();
			if (mCameraEventsListener != null) {
				mCameraEventsListener.onError(e);
			}
			mErrorState = true;
			return null;
		}

		// initialize rights manager here
		rightsManager = recognizerWrapper.getRightsManager();

		// now, checked reason for no-scanning support
		NotSupportedReason notSupportedReason;

		// check whether the license allows custom UI
		if (!com.microblink.view.recognition.CustomUiChecker.isCustomUiAllowed(rightsManager, context)) {
			notSupportedReason = NotSupportedReason.CUSTOM_UI_FORBIDDEN;
		} else {
			notSupportedReason = null; // no reason

			// Native initialization is skipped whenever mErrorState is set, including when it was
			// set outside this method.
			if (!mErrorState) {
				recognizerWrapper.initialize(mDeviceManager, recognitionSettings, recognitionHandler);
			}
		}

		return notSupportedReason;
	}

	/**
	 * Starts the view. Must be called prior <code>resume()</code> method and after
	 * <code>pause()</code> or <code>stop()</code> has been called. Starting view
	 * initializes native library, configures camera and performs focus request.
	 * <p>
	 * This method <strong>must be</strong> called from the activity which hosts the view,
	 * from {@link android.app.Activity#onStart()} method.
	 *
	 * @see RecognizerView#resume()
	 * @see RecognizerView#pause()
	 */
	@Override
	@UiThread
    public final void start() {
		super.start();
		// this code can store reason for lack of scanning support
		notSupportedReason = checkNativeSupport();
		Log.i(this, "Not support reason: {}", notSupportedReason);

		// report not supported reason
		if (notSupportedReason != null && mCameraEventsListener != null) {
			mCameraEventsListener.onError(new FeatureNotSupportedException(notSupportedReason));
		}
	}

	/**
	 * Stops the view. Must be called after <code>pause()</code> method has been called. Stopping the view
	 * will stop background threads and release the camera.
	 * <p>
	 * This method <strong>must be</strong> called from the activity which hosts the view,
	 * from {@link android.app.Activity#onStop()} method.
	 *
	 * @see RecognizerView#start()
	 * @see RecognizerView#pause()
	 */
	@Override
	@UiThread
    public final void stop() {
		super.stop();
		// The host is detached before terminate, and the field is cleared so that the next start()
		// fetches INSTANCE again.
		if (recognizerWrapper != null) {
			recognizerWrapper.setRecognizerHost(null);
			recognizerWrapper.terminate();
			recognizerWrapper = null;
		}
	}

	/**
	 * Resumes the view. Must be called prior <code>stop()</code> method and after <code>start()</code> or
	 * <code>pause()</code> has been called. If view was paused, this method will start camera and resume
	 * scanning process.
	 * <p>
	 * This method <strong>must be</strong> called from the activity which hosts the view,
	 * from {@link android.app.Activity#onResume()} method.
	 *
	 * @see RecognizerView#pause()
	 * @see RecognizerView#start()
	 */
	@Override
	@UiThread
    public final void resume() {
		if (mCameraViewState != BaseCameraView.CameraViewState.STARTED) {
			throw new IllegalStateException("Cannot resume view that has not been started. " +
					"Please call start() first. State is " + mCameraViewState.name());
		}

		Log.i(this, "Recognizer view resume: Context = {}", getContext());

		// When scanning is unsupported the camera is never started. The state is still moved to
		// RESUMED so that pause() passes its state check.
		if (notSupportedReason == null) {
			super.resume();
		} else {
			// just set state to RESUMED
			mCameraViewState = BaseCameraView.CameraViewState.RESUMED;
		}
	}

	/**
	 * Resumes scanning.
	 * <p><br>
	 * This method tells recognizer view that scanning has been resumed. You should call this in the callback
	 * of {@linkplain ScanResultListener#onScanningDone(RecognitionResults)}
	 * method. This method allows you to resume scanning after the callback returns.
	 *
	 * @param resetState
	 *            whether the recognition state should be reset
	 */
	@UiThread
    public final void resumeScanning(boolean resetState) {
		pauseCount--;
		Log.i(this, "resumeScanning: pause count is {}", pauseCount);
		// Only the transition to 0 re-enables scanning; intermediate resumes just lower the count.
		if (pauseCount <= 0) {
			// less than zero is possible only if caller of this method had an error in his own code
			// that caused him to call resumeScanning() more times than he had called
			// pauseScanning() so at least handle it without crashing
			pauseCount = 0;

			if (processCallback != null) {
				processCallback.setPaused(false);
			}

			if (resetState) {
				resetRecognitionState();
			}
			// The flag is cleared after the optional reset, so new frames reach a recognizer whose
			// state has already been reset.
			scanningPausedFlag.set(false);
			prepareNextRecognition();
		}
	}

	private void pauseFrameProcessing() {
		// The flag is raised before the slot is emptied, so getCameraFrame() already returns null
		// by the time the waiting frame is taken and recycled.
		scanningPausedFlag.set(true);
		ICameraFrame frame = pendingFrame.getAndSet(null);
		if (frame != null) {
			frame.recycle();
		}
	}

	private void pauseRecognizer() {
		if (processCallback != null) {
			processCallback.setPaused(true);
		}
	}

	/**
	 * Pause scanning. This method will prevent actual recognition performed in
	 * background. Calling this method will have no effect if recognition is already
	 * paused. Note that this method can be called multiple times, and then
	 * <code>resumeScanning()</code> must be called also same number of times for
	 * recognition to function normally.
	 */
	@UiThread
    public final void pauseScanning() {
		if (isCameraActive()) {
			// Only the 0 to 1 transition stops frames and the recognizer. While the camera is
			// inactive the count is not changed at all.
			if (pauseCount == 0) {
				pauseFrameProcessing();
				pauseRecognizer();
			}
			pauseCount++;
		}
		Log.i(this, "pauseScanning: pause count is {}", pauseCount);
	}

	/**
	 * Pauses the view. Must be called after <code>resume()</code> method has been called. Pausing the view
	 * will send the camera to sleep and stop the scanning process.
	 * <p>
	 * This method <strong>must be</strong> called from the activity which hosts the view, from
	 * {@link android.app.Activity#onPause()} method.
	 *
	 * @see RecognizerView#resume()
	 */
	@Override
	@UiThread
    public final void pause() {
		if (this.mCameraViewState != BaseCameraView.CameraViewState.RESUMED) {
			throw new IllegalStateException("Cannot pause view that has not been resumed." +
					" Please make sure that your view has been resumed with resume() method. State is "
					+ mCameraViewState.name());
		}
		this.pauseScanning();
		// The loop that follows spins on this thread until recognitionInProgress clears.
		// super.pause() therefore releases the camera only after the running recognition call has
		// returned.
		recognizerWrapper.pauseRecognition();
		while (this.recognitionInProgress.get());
		super.pause();
	}

	@Override
	protected void onCameraPreviewStopped() {
		// A frame still waiting in the slot is recycled once the preview stops.
		ICameraFrame frame = pendingFrame.getAndSet(null);
		if (frame != null) {
			frame.recycle();
		}
	}

	/**
	 * Destroys the view. Must be called after <code>pause()</code> or <code>stop()</code> method
	 * has been called.
	 * <p>
	 * This method <strong>must be</strong> called from the activity which hosts the view, from
	 * {@link android.app.Activity#onDestroy()} method.
	 *
	 * @see RecognizerView#pause()
	 * @see RecognizerView#stop()
	 */
	@Override
	@UiThread
    public final void destroy() {
		super.destroy();
		this.processCallback.dispose();
		this.processCallback = null;
		// The native library is ensured loaded before the native terminate call.
		NativeLibrary.ensureNativeLibraryLoaded();
		terminateNativeFrameSupport(mNativeContext);
	}

	/**
	 * This method performs the library preload.
	 *
	 * @return true in case all is OK to proceed, otherwise it should return false.
	 */
	@Override
	protected final boolean shouldStartCamera() {
		try {
			if (recognizerWrapper != null) {
				// The recognizer is reset before the camera starts. UnsatisfiedLinkError is logged
				// and rethrown rather than swallowed, and false is returned when the native
				// library is not loaded.
				recognizerWrapper.reset();
			}
		} catch (UnsatisfiedLinkError e) {
			Log.e(this, e, "Unable to load native library");
			throw e;
		}
		return NativeLibrary.isNativeLibraryLoaded();
	}

	/**
	 * Handles results and errors reported by the native recognizer wrapper.
	 */
	final RecognitionHandler recognitionHandler = new RecognitionHandler();

	@Override
    protected void onCameraPreviewStarted() {
		// A preview start that arrives once the view is no longer RESUMED is ignored. Otherwise
		// the resumeScanning(true) below would consume a pause count on a paused view.
		if (getCameraViewState() != CameraViewState.RESUMED) {
			Log.w(this, "Camera preview started callback received after view was paused");
			return;
		}

		Orientation initialOrientation = getInitialOrientation();
		// The ROI is prepared with the initial orientation. Later changes arrive through
		// orientationListener.
		if (initialOrientation == Orientation.ORIENTATION_UNKNOWN) {
			// orientation is not known, fall back to configuration orientation
			if (getConfigurationOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				// set Portrait to be default
				initialOrientation = Orientation.ORIENTATION_PORTRAIT;
			} else {
				// set Landscape Right to be default
				initialOrientation = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
			}
		}
		prepareRoi(initialOrientation);
		processCallback.setScanningRegion(preparedRoi);

		if (overlayView != null) {
			// The overlay is hidden only when a rights manager exists, its license is active and
			// ALLOW_REMOVE_OVERLAY is granted. Otherwise it is shown. Visibility changes are
			// posted through runOnUIThread.
			RightsManager rightsManager = getRightsManager();
			if (rightsManager != null && rightsManager.isLicenseActive()
					&& rightsManager.isRightGranted(LicenseRight.ALLOW_REMOVE_OVERLAY)) {
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						overlayView.setVisibility(GONE);
					}
				});
			} else {
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						overlayView.setVisibility(VISIBLE);
					}
				});
			}
		}

		if (processCallback != null) {
			processCallback.setCameraOptions(
					getOpenedCameraType() == CameraType.CAMERA_FRONTFACE,
					areCameraPixelsLandscapeLeft());
		}

		// first time recognizer is configured, reset recognition state
		resumeScanning(true);
	}


	/**
	 * Sets the recognition timeout before sending an on scanning done event, regardless of
	 * whether a successful recognition has happened or not. Timeout is set in milliseconds.
	 * @param numMs the recognition timeout, in milliseconds
	 */
	private final void setRecognitionTimeout(int numMs) {
		recognizerWrapper.setTimeout(numMs);
	}

	private final void prepareNextRecognition() {
		if (recognizerWrapper != null) {
			Log.d(this, "Before preparing for next recognition, recognizer state is: {}", recognizerWrapper.getState());
		}
		// In any state other than DONE this is a no-op.
		if (recognizerWrapper != null && recognizerWrapper.getState() == RecognizerStatus.DONE) {
			recognizerWrapper.prepareForNextRecognition();
		}

	}

	/**
	 * Resets the recognition state, so recognition process can be started over again.
	 * This will allow scanning the different objects even in the merged results mode.<br>
	 * Also, the recognition state can be reset outside of callback function.
	 */
	@UiThread
    public final void resetRecognitionState() {
		if (recognizerWrapper != null) {
			Log.d(this, "Resetting recognizer state!");
			recognizerWrapper.reset();
		}
	}

	/**
	 * Removes all the empty results from results, and invalid ones unless timeout was reached
	 *
	 * @param results
	 *            the results array from where the results should be filtered
	 * @param timeoutReached
	 *            whether invalid non empty results should be kept
	 * @return the filtered array that will contain only the non empty results that are
	 *         valid, or also invalid ones if timeout was reached
	 */
	private final BaseRecognitionResult[] filterResults(BaseRecognitionResult[] results, boolean timeoutReached) {
		// A null array yields an empty one, so callers can iterate without a null check.
		if (results == null) {
			// no results at all
			return new BaseRecognitionResult[0];
		}

		List<BaseRecognitionResult> validResultsList =
				new ArrayList<BaseRecognitionResult>(results.length);
		// Example: [valid, invalid non-empty, empty, null] gives [valid] normally and [valid,
		// invalid] when timeoutReached.
		for (BaseRecognitionResult r : results) {
			if (r != null && !r.isEmpty()) {
				// if implementation returns empty objects as well, remove them too
				if (r.isValid()) { // check if valid
					validResultsList.add(r);
				} else if (timeoutReached) {
					// in case of timeout, return invalid results as well so that
					// developer can report
					// partial results back to the user
					validResultsList.add(r);
				}
			}
		}
		BaseRecognitionResult[] validResultsArray =
				new BaseRecognitionResult[validResultsList.size()];
		validResultsList.toArray(validResultsArray);
		return validResultsArray;
	}

	private void notifyResults(final BaseRecognitionResult[] results,
							   final RecognitionType recognitionType) {
		// Usage is counted before the UI-thread pause check, so a recognition is counted even when
		// its event is then dropped.
		if (usageReportingEnabled) {
			RecognitionCounter.getInstance().countRecognition(recognitionType, getContext().getApplicationContext());
		}

		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// important check, if resumeScanning has been called before this
				// callback get called, we should not notify user at all
				if (!scanningPausedFlag.get()) {
					// Only the first LibraryInfoResult is shown. Its presence alone suppresses
					// onScanningDone, even when the dialog is not shown because the view is not
					// RESUMED.
					boolean shownLibraryInfoResult = false;
			        for (BaseRecognitionResult baseResult : results) {
			            if (baseResult instanceof LibraryInfoResult) {
			                final LibraryInfoResult libraryInfo = (LibraryInfoResult) baseResult;

			                final AlertDialog infoDialog = new AlertDialog.Builder(getContext())
			                        .setCancelable(false)
			                        .setTitle(libraryInfo.getTitle())
			                        .setMessage(libraryInfo.getLibraryInformationString())
			                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
										@Override
			                            public void onClick(DialogInterface dialog, int which) {
			                                if (dialog != null) {
			                                    dialog.dismiss();
			                                }
			                                resumeScanning(true);
			                            }
			                        }).create();


			                if (mCameraViewState == CameraViewState.RESUMED) {
			                	// Only frame delivery stops here; pauseCount is untouched. The
			                	// resumeScanning(true) from the OK button drives the count below
			                	// 0, where it is clamped back to 0.
			                	pauseFrameProcessing();
			                    infoDialog.show();
			                }
			                shownLibraryInfoResult = true;
			                break;
			            }
			        }
			        if (!shownLibraryInfoResult) {
						// only call onScanningDone if recognition was not paused
						// in any way by user from onScanningStarted() callback
						if (processCallback != null && !processCallback.isPaused()) {
							// Frames stop before the listener runs. If the listener calls
							// pauseScanning() while the camera is active, the count rises above 0
							// and scanning waits for resumeScanning(); otherwise it restarts right
							// after the callback.
							pauseFrameProcessing();
							scanResultListener.onScanningDone(new RecognitionResults(results, recognitionType));
							// automatically call resume scanning if developer did not already call it
							if (pauseCount <= 0) {
								scanningPausedFlag.set(false);
								prepareNextRecognition();
							}
						}
			        }
				} else {
					Log.i(RecognizerView.this, "Recognition has been paused, will not raise scanning done event.");
				}
			}
		});
	}

	class RecognitionHandler implements NativeRecognizerWrapper.ResultListener, NativeRecognizerWrapper.RecognizerState {
		private RecognitionHandler() {
		}

		@Override
		public void onRecognitionDone(BaseRecognitionResult[] results) {
			Log.v(RecognizerView.this, "recognition done");
			boolean isSomeInvalid = false;
			// find out whether some returned result is invalid
			if (results != null) {
				for (BaseRecognitionResult r : results) {
					Log.d(RecognizerView.this, "Recognition data empty: {}, Recognition data valid: {}", r.isEmpty(), r.isValid());
					if (!r.isEmpty() && !r.isValid()) {
						isSomeInvalid = true;
						break;
					}
				}
			}
			Log.v(RecognizerView.this, "Is camera active: {}, Should start timer: {}", isCameraActive(), isSomeInvalid);
			// The timeout is armed only while the camera is active and at least one non-empty
			// result is invalid.
			if (isCameraActive() && isSomeInvalid) {
				setRecognitionTimeout(recognitionSettings.getNumMsBeforeTimeout());
			}
			BaseRecognitionResult[] filteredResults = filterResults(results, false);
			// In mode 0 the listener is notified only when a valid result exists; otherwise the
			// next recognition is prepared silently. Other modes never notify from this callback.
			if (recognitionSettings.getRecognitionMode() == 0) {
				boolean valid = false;
				for(BaseRecognitionResult result : filteredResults) {
					if (result.isValid()) {
						valid = true;
						break;
					}
				}

				if (valid) {
					notifyResults(filteredResults, RecognitionType.SUCCESSFUL);
				} else {
					prepareNextRecognition();
				}
			} else {
				// in other recognition modes, do not notify user, just prepare
				// for next recognizer run
				resetRecognitionState();
				prepareNextRecognition();
			}
		}

		@Override
		public void onRecognitionDoneWithTimeout(BaseRecognitionResult[] results) {
			Log.d(RecognizerView.this, "recognition done with timeout");
			BaseRecognitionResult[] filteredResults = filterResults(results, true);
			// With a timeout: SUCCESSFUL if any result is valid, PARTIAL if only invalid non-empty
			// results remain, UNSUCCESSFUL with an empty array otherwise.
			if (recognitionSettings.getRecognitionMode() == 0) {
				boolean valid = false;
				for (BaseRecognitionResult result : filteredResults) {
					if (result.isValid()) {
						valid = true;
						break;
					}
				}
				if (valid) {
					notifyResults(filteredResults, RecognitionType.SUCCESSFUL);
				} else {
					if (filteredResults.length > 0) {
						notifyResults(filteredResults, RecognitionType.PARTIAL);
					} else {
						notifyResults(filteredResults, RecognitionType.UNSUCCESSFUL);
					}
				}
			} else {
				// in other recognition modes, just reset the recognition state
				resetRecognitionState();
			}
		}

		@Override
		public void onRecognizerError(RecognizerError e) {
			if (mCameraEventsListener != null) {
				mCameraEventsListener.onError(e);
			}
		}
	}

	private final RecognizerHost wrapperCallbacks = new RecognizerHost() {
		// While paused the recognizer gets null. Otherwise getAndSet(null) empties the slot, so
		// each frame is handed out at most once.
		@Override
		public ICameraFrame getCameraFrame() {
			// if paused, no frames are given to recognizer
			return scanningPausedFlag.get() ? null : pendingFrame.getAndSet(null);
		}

		@Override
		public NativeRecognizerWrapper.ResultListener getResultListener() {
			return recognitionHandler;
		}

		@Override
		public RecognitionProcessCallback getProcessCallback() {
			return processCallback;
		}

		@Override
		public NativeRecognizerWrapper.RecognizerState getRecognizerState() {
			return recognitionHandler;
		}

		@Override
		public RecognitionSettings getRecognitionSettings() {
			return recognitionSettings;
		}
	};

	/**
	 * Check whether the recognition process is idle or not.
	 *
	 * @return true if the recognition process is currently idle
	 */
	final boolean isRecognizerIdle() {
		// Counts as idle while paused, without a wrapper, or when the wrapper is DONE or
		// UNINITIALIZED.
		if (!isScanningPaused()) {
			if (recognizerWrapper != null) {
				RecognizerStatus state = recognizerWrapper.getState();
				return state == RecognizerStatus.DONE || state == RecognizerStatus.UNINITIALIZED;
			}
			return true;
		}
		return true;
	}

	/**
	 * Check whether the scanning process has been paused or not.
	 *
	 * @return true if the scanning process has been paused
	 */
	public boolean isScanningPaused() {
		// A null processCallback, before create() or after destroy(), counts as paused.
		return processCallback == null || processCallback.isPaused();
	}


	/**
	 * Obtain the current camera orientation for recognition.
	 *
	 * @return the current camera orientation for recognition
	 */
	final Orientation getOrientationForRecognition() {
		// A null or unknown current orientation falls back to the initial one. The 180-degree
		// rotation for landscape-left pixels matches the mirroring applied in prepareRoi.
		Orientation orientation = getCurrentOrientation();
		// if current orientation is not known yet
		if (orientation == null || orientation == Orientation.ORIENTATION_UNKNOWN) {
			// return initial orientation
			orientation = getInitialOrientation();
		}

		// if pixels are landscape left, rotate orientation 180 degrees
		if (areCameraPixelsLandscapeLeft()) {
			orientation = orientation.rotate180();
		}

		Log.d(this, "Current orientation for recognition: {}", orientation);
		return orientation;
	}

	/**
	 * Reconfigures recognizers - newly configured recognizers will be used from the next scanning state.
	 * Throws if the new settings require autofocus and the opened camera does not support it.
	 *
	 * @param genericSettings new genericSettings to be used
	 */
	@UiThread
    public void reconfigureRecognizers(RecognitionSettings genericSettings) {
		if (genericSettings != null) {
			if (mCameraViewState == BaseCameraView.CameraViewState.DESTROYED ||
				mCameraViewState == BaseCameraView.CameraViewState.CREATED) {
				throw new IllegalStateException(
						"Method setGenericRecognizerSettings must be called after calling start()");
			}

			// null means autofocus support cannot be queried right now, so the check is skipped
			// with a warning instead of throwing.
			Boolean autofocusSupported = isAutofocusSupported();
			if (autofocusSupported == null) {
				Log.w(this, "Reconfiguring recognizers while camera is paused. Cannot perform autofocus check.");
			} else if (!autofocusSupported && anySettingsRequireAutofocus(genericSettings.getRecognizerSettingsArray())) {
				throw new AutoFocusRequiredButNotSupportedException("New recognition settings require camera with autofocus, " +
						"while opened camera does not support that!");
			}

			// The field is replaced before the native update because getRecognizerSettingses()
			// reads it. Native frame support is updated before the wrapper is reconfigured.
			recognitionSettings = genericSettings;

			updateNativeFrameSupport(mNativeContext, getRecognizerSettingses(),
					recognitionSettings.getFrameQualityEstimationMode().ordinal(),
					DeviceManager.getDeviceClass());

			if (recognizerWrapper != null) {
				recognizerWrapper.reconfigure(recognitionSettings, recognitionHandler);
			}
		}
	}

	private long[] getRecognizerSettingses() {
		long[] recognizerList = null;
		RecognizerSettings[] recognizerSettingses = recognitionSettings.getRecognizerSettingsArray();
		// Returns null when there are no settings. Null entries become 0, so positions stay
		// aligned with the settings array.
		if (recognizerSettingses != null && recognizerSettingses.length != 0) {
			recognizerList = new long[recognizerSettingses.length];
			for (int i = 0; i < recognizerSettingses.length; i++) {
				if (recognizerSettingses[i] != null) {
					// add settings block for the recognizer
					recognizerList[i] = recognizerSettingses[i].getNativeContext();
				} else {
					recognizerList[i] = 0;
				}
			}
		}
		return recognizerList;
	}

	private boolean anySettingsRequireAutofocus(RecognizerSettings[] recognizerSettings) {
		if (recognizerSettings != null) {
			for (RecognizerSettings s : recognizerSettings) {
				if (s != null) {
					if (s.requiresAutofocus()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected boolean requireAutofocusFeature() {
		return anySettingsRequireAutofocus(recognitionSettings.getRecognizerSettingsArray());
	}

	private final BaseCameraListener cameraListener = new BaseCameraListener() {
		@Override
		public void onCameraPreviewCreate(int frameWidth, int frameHeight, Surface surface) {

		}

		@Override
		public void onCameraPreviewStart() {
			Log.d(this, "Camera preview has started!");

			// The preview-start handling runs on the thread that delivered this callback. Only the
			// listener notification is posted to the UI thread.
			onCameraPreviewStarted();

			// event raising must be done in the same thread always
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (mCameraEventsListener != null) {
						mCameraEventsListener.onCameraPreviewStarted();
					}
				}
			});
		}

		@Override
		public void onCameraPreviewStop() {
			Log.d(this, "Camera preview has stopped!");

			onCameraPreviewStopped();

			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (mCameraEventsListener != null) {
						mCameraEventsListener.onCameraPreviewStopped();
					}
				}
			});
		}

		@Override
		public void onCameraPreviewFrame(ICameraFrame cameraFrame) {
			// Only the newest frame is kept. A frame that arrives before the recognizer took the
			// previous one replaces it in the slot, and the replaced one is recycled.
			ICameraFrame dropped = pendingFrame.getAndSet(cameraFrame);
			if (dropped != null) {
				Log.w(this, "Dropping available frame because it was not processed yet!");
				dropped.recycle();
			}
		}
	};

	private final BaseOrientationChangeListener orientationListener = new BaseOrientationChangeListener() {
		@Override
		public void onOrientationChange(final Orientation orientation) {
			// Each orientation change recomputes the ROI and hands the new object to
			// processCallback.
			prepareRoi(orientation);

			if (processCallback != null) {
				processCallback.setScanningRegion(preparedRoi);
			}
		}
	};

	@Override
	protected final CameraListener createCameraListener() {
		return cameraListener;
	}

	@Override
	protected final OrientationChangeListener createOrientationChangeListener() {
		return orientationListener;
	}

	/**
	 * Sets your license key that allows you to use all the features of library.
	 *
	 * @param licenceKey
	 *            your licence key
	 * @throws InvalidLicenceKeyException
	 *             if given licence key is not valid for this app
	 */
	@UiThread
    public final void setLicenseKey(@NonNull String licenceKey)
			throws InvalidLicenceKeyException {

		if (this.mCameraViewState != BaseCameraView.CameraViewState.DESTROYED) {
			throw new IllegalStateException("You must call setLicenseKey prior calling create()");
		}

		// check whether the processor is supported
		if (!DeviceManager.isProcessorArchitectureSupported()) {
			throw new InvalidLicenceKeyException("Incompatible processor. This device is not supported!");
		}

		// save licence key
		licenseKey = licenceKey;
		// The old extra and rights are cleared so that nothing from a previous key survives.
		licenseKeyExtra = null;
		rightsManager = null;

		// try to unlock library - if not successful, throw exception
		String licenseResult;
		try {
			if (recognizerWrapper == null) {
				recognizerWrapper = NativeRecognizerWrapper.INSTANCE;
			}
			licenseResult = recognizerWrapper.unlockLibrary(licenseKey, this.getContext());
			rightsManager = recognizerWrapper.getRightsManager();
		} catch (Throwable e) {
			Log.e(this, e, "Failed to unlock library");
			licenseKey = null;
			throw new InvalidLicenceKeyException("Failed to validate licence key because of inner exception.", e);
		}
		// A rejection reported through licenseResult leaves the key stored. Only a thrown failure
		// clears it.
		if (licenseResult != null) {
			throw new InvalidLicenceKeyException("Failed to validate licence key. Reason: " + licenseResult);
		}

	}

	/**
	 * Sets your license key that allows you to use all the features of library.
	 *
	 * @param licenceKey
	 *            your licence key
	 * @param licenceKeyExtra
	 *            additional information associated with the licence key
	 * @throws InvalidLicenceKeyException
	 *             if given licence key is not valid for this app
	 */
	@UiThread
    public final void setLicenseKey(@NonNull String licenceKey, String licenceKeyExtra)
			throws InvalidLicenceKeyException {

		if (this.mCameraViewState != BaseCameraView.CameraViewState.DESTROYED) {
			throw new IllegalStateException("You must call setLicenseKey prior calling create()");
		}

		// check whether the processor is supported
		if (!DeviceManager.isProcessorArchitectureSupported()) {
			throw new InvalidLicenceKeyException("Incompatible processor. This device is not supported!");
		}

		// save licence key
		licenseKey = licenceKey;
		licenseKeyExtra = licenceKeyExtra;
		rightsManager = null;

		// try to unlock library - if not successful, throw exception
		try {
			if (recognizerWrapper == null) {
				recognizerWrapper = NativeRecognizerWrapper.INSTANCE;
			}
			String licenseResult = recognizerWrapper.unlockLibraryWithExtra(licenseKey, licenseKeyExtra);
			rightsManager = recognizerWrapper.getRightsManager();
			// This exception is thrown inside the try, so the catch below also handles it: the key
			// is cleared and the exception is rewrapped as an inner-exception failure.
			if (licenseResult != null) {
				throw new InvalidLicenceKeyException("Failed to validate licence key. Reason: " + licenseResult);
			}
		} catch (Throwable e) {
			Log.e(this, e, "Failed to unlock library");
			licenseKey = null;
			throw new InvalidLicenceKeyException("Failed to validate licence key because of inner exception.", e);
		}

	}


	/**
	 * Configures mandatory recognition region. Whenever a full-screen, mandatory
	 * viewfinder is used for scanning, this method will configure the exact scanning
	 * region for recognition. In most cases this should be visible part of
	 * viewfinder.
	 * <p>
	 * Do not call this method if full-screen (no) viewfinder is used for scanning.
	 * Note that for convenience, region of interest set with this method is used to
	 * pass only visible part of camera surface for scanning and scanning coordinates
	 * to user are relative to visible part of camera surface.
	 * <p>
	 * Scanning region must be given in relative coordinates, i.e. following must
	 * hold true:<br>
	 *
	 * <pre>
	 * <code>roi.x + roi.width &lt;= 1.f && roi.y + roi.height &lt;= 1.f</code>
	 * </pre>
	 *
	 * <p>
	 * If region of interest is <code>null</code>, it is considered to be equal to
	 * full screen (this is default).
	 *
	 * @param scanningRegion
	 *            the viewfinder region used for scanning
	 * @param uiOrientation whether the scanning region should be rotated to correct orientation
	 */
	@UiThread
    public final void setScanningRegion(Rectangle scanningRegion, boolean uiOrientation) {
		this.scanningRegion = scanningRegion;
		this.rotateScanningRegion = uiOrientation;

		if (this.scanningRegion != null && !this.scanningRegion.isRelative()) {
			throw new IllegalArgumentException("Scanning region must be given in relative coordinates, i.e. following must hold true:"
					+ " x + width <= 1.f && y + height <= 1.f");
		}
		// The ROI is recomputed right away only when a camera is open; otherwise it is applied at
		// preview start.
		if (getOpenedCameraType() != null) {
			prepareRoi(getCurrentOrientation());

			Log.d(this, "Updated scanning region");
			if (processCallback != null) {
				processCallback.setScanningRegion(preparedRoi);
			}
		}
		// else - will be applied when camera preview starts
	}

	@Override
	protected void changeConfigurationInternal(Configuration newConfig) {
		super.changeConfigurationInternal(newConfig);

		if (getOpenedCameraType() != null) {
			prepareRoi(getCurrentOrientation());
			Log.d(this, "Updated scanning region");
			if (processCallback != null) {
				processCallback.setScanningRegion(preparedRoi);
			}
		}
	}

	@Override
	protected void onActivityFlip() {
		// ignored
	}

	/**
     * Whether the scanning region should be rotated to correct orientation
	 * @return true if the scanning region needs to be rotated to correct orientation, otherwise false
	 */
	public boolean shouldRotateScanningRegion() {
		return rotateScanningRegion;
	}

	/**
	 * Obtains the currently set scanning region.
	 *
	 * @return the currently set scanning region
	 */
	public Rectangle getScanningRegion() {
		return scanningRegion;
	}

	private RightsManager getRightsManager() {
		return rightsManager;
	}

	/**
	 * Obtains the version of native library in string format.
	 *
	 * @return the version of native library in string format
	 */
	public static String getNativeLibraryVersionString() {
		return NativeLibraryInfo.getNativeBuildVersion();
	}

	/**
	 * Obtains the currently used recognition settings.
	 *
	 * @return the currently used recognition settings.
	 */
	public RecognitionSettings getRecognitionSettings() {
		return recognitionSettings;
	}

	/**
	 * Configures the scanning {@linkplain RecognitionSettings}. If not
	 * set, the default {@linkplain RecognitionSettings} will be used. Must be called
	 * before {@link #create()}; null settings are ignored.
	 *
	 * @param recognitionSettings
	 *            the recognition settings to be used
	 */
	@UiThread
    public void setRecognitionSettings(RecognitionSettings recognitionSettings) {
		if (mCameraViewState != BaseCameraView.CameraViewState.DESTROYED) {
			throw new IllegalStateException(
					"Method setGenericRecognizerSettings must be called before calling create()");
		}
		// A null argument keeps the current settings.
		if (recognitionSettings != null) {
			this.recognitionSettings = recognitionSettings;
		}
	}


	/**
	 * recognizers may be null when no settings exist; a 0 entry stands for a null settings slot.
	 */
	private static native long initializeNativeFrameSupport(long[] recognizers, int videoQualityMode, int deviceClass, double performanceScore);
	private static native void terminateNativeFrameSupport(long nativeContext);
	private static native void updateNativeFrameSupport(long nativeContext, long[] recognizers, int videoQualityMode, int deviceClass);
}
