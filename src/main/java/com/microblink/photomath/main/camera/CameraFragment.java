/*
 * Hosts a live camera preview that scans math expressions, shows each newly recognised result in a
 * swipeable pager backed by the shared EditorHost history, and reports camera, torch and
 * result-button events to an optional CameraFragmentListener. The RecognizerView is configured and
 * created in onCreateView, then moved through the lifecycle in a fixed order: start in onStart,
 * resume in onResume, pause in onPause, stop in onStop and destroy in onDestroy, with most steps
 * checking the recognizer's current state first. Scan results flow from onScanningDone into
 * showResult, which drops repeats, gives sound and vibration feedback and inserts the result into
 * the pager. Resizing the preview overlay pauses scanning and debounces a resume through one
 * shared runnable, while permission and error callbacks add overlays to the root view.
 */
package com.microblink.photomath.main.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.microblink.geometry.Rectangle;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.camera.AutoFocusRequiredButNotSupportedException;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.hardware.orientation.OrientationChangeListener;
import com.microblink.metadata.Metadata;
import com.microblink.metadata.MetadataListener;
import com.microblink.metadata.MetadataSettings;
import com.microblink.metadata.OcrMetadata;
import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.common.feedback.Feedback;
import com.microblink.photomath.common.feedback.FeedbackService;
import com.microblink.photomath.common.view.tooltip.Tooltip;
import com.microblink.photomath.main.camera.view.PreviewOverlayView;
import com.microblink.photomath.main.camera.view.ResultView;
import com.microblink.photomath.main.camera.view.ResultViewPager;
import com.microblink.photomath.main.common.view.TabBar;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.photomath.PhotoMathRecognitionResult;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.secured.AnalyticsTracker;
import com.microblink.secured.BaseFragment;
import com.microblink.secured.EditorHost;
import com.microblink.secured.Logger;
import com.microblink.secured.SnackbarHelper;
import com.microblink.view.BaseCameraView;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.OrientationAllowedListener;
import com.microblink.view.ocrResult.IOcrResultView;
import com.microblink.view.ocrResult.OcrResultHorizontalDotsView;
import com.microblink.view.recognition.RecognizerView;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Fragment which shows camera preview and runs recognition
 */
public class CameraFragment extends BaseFragment implements OrientationChangeListener,
                                                            MetadataListener,
                                                            PreviewOverlayView.RegionChangeListener,
                                                            EditorHost.OnEditorHostListener,
                                                            CameraEventsListener,
                                                            OrientationAllowedListener,
                                                            ScanResultListener {


    /**
     * Passed to Vibrator.vibrate with repeat index -1, so it plays once: wait 61 ms, vibrate 20
     * ms, wait 149 ms, vibrate 20 ms.
     */
    public static final long[] vibratePattern = new long[] {61, 20, 149, 20};

    /**
     * Callbacks to the hosting screen; the listener field may be null, so every call site in this
     * class checks it before calling.
     */
    public interface CameraFragmentListener {
        void onTorchAvailabilityChanged(boolean torchOn);
        void onTorchToggled(boolean torchOn);
        void onResultDetailsRequested(CameraFragment cameraFragment, PhotoMathResult photoMathResult);
        void onCameraReady(CameraFragment cameraFragment);
        void onRecognitionRequested(CameraFragment cameraFragment, PhotoMathResult result);
    }

    /**
     * Set through setListener; while null, torch, camera-ready and result-button events are
     * dropped.
     */
    @Nullable
    private CameraFragmentListener listener;

    /**
     * Last result accepted by showResult; a new scan is ignored while its extractor tree string
     * equals this one's.
     */
    @Nullable
    private PhotoMathResult currentResult;

    @Bind(R.id.camera_fragment_root)
    ViewGroup mCameraFragmentRoot;

    @Bind(R.id.navigation_rec_view)
    RecognizerView mRecognizerView;

    @Bind(R.id.scan_error_overlay)
    View mScanErrorView;

    @Bind(R.id.preview_overlay)
    PreviewOverlayView mPreviewOverlayView;

    @Bind(R.id.preview_overlay_window)
    View mPreviewWindowView;

    @Bind(R.id.results_view)
    ResultViewPager mResultViewPager;

    @Bind(R.id.results_view_holder)
    View mResultsViewHolder;

    /**
     * Dots view that draws OCR metadata over the preview; added as a RecognizerView child in
     * onCreateView and updated in onMetadataAvailable.
     */
    @Nullable
    IOcrResultView ocrResultView;

    /**
     * Non-null only while the permission overlay is attached to mCameraFragmentRoot;
     * showPermissionOverlay checks it so a second copy is never added, and the permission
     * callbacks clear it after removing the view.
     */
    View permissionOverlayView;

    /**
     * Created in onResume and released in onPause, so it exists only while the fragment is
     * resumed.
     */
    @Nullable
    private SoundPool soundPool;

    /**
     * -1 marks that no sound is loaded; showResult plays only when soundPool is set and this is
     * not -1.
     */
    private int soundId = -1;

    private Vibrator vibrator;

    /**
     * Cached from the recognizer when the preview starts; setTorch does nothing while it is false.
     */
    private boolean torchSupported;

    /**
     * Built on the first region change and reused after that; when run it reapplies scanningRegion
     * to the recognizer and resumes scanning.
     */
    @Nullable
    private Runnable resumeScanRunnable;
    /**
     * Read and written only by onRegionChanged, to decide whether a resize is reported to
     * analytics.
     */
    private PhotoMathResult lastResult;
    /**
     * Incremented on each emulator tap and taken modulo expressions.length, so taps cycle through
     * the list.
     */
    private int expressionIndex = 0;

    /**
     * When the emulator is used, pressing on the screen will "scan" predefined expressions.
     */
    private String[] expressions = new String[] {
            "frac(add(const(4);const(2));sub(const(3);const(3)))",
            "definiteintegral(const(0);const(2);muli(muli(pow(var(x);const(2));var(d));var(x)))",
            "equals(abs(frac(sub(const(2);var(x));add(muli(const(2);var(x));const(1))));frac(const(1);const(3)))",
            "equals(muli(bracket(add(var(x);const(3)));bracket(sub(var(x);const(4))));const(10))",
            "add(sub(frac(const(56);const(7));frac(const(100);const(25)));frac(const(75);const(25)))",
            "frac(root(add(frac(const(3);const(4));const(5));const(4));add(const(1);const(2)))",
            "equals(sub(const(1);bracket(sub(frac(sub(muli(const(3);var(x));const(3));const(5));bracket(sub(frac(sub(var(x);const(6));const(2));frac(sub(muli(const(2);var(x));const(12));const(55)))))));sub(const(3);frac(add(muli(const(2);var(x));const(3));const(3))))",
            "frac(add(add(const(0.5);const(0.07));const(0.006));add(add(const(0.01);frac(const(0.8);const(4)));const(0.03)))",
            "add(bracket(sub(sub(add(muli(negative(const(4));var(x));muli(const(3);pow(var(x);const(3))));muli(const(7);pow(var(x);const(2))));var(x)));bracket(sub(sub(add(muli(negative(const(9));pow(var(x);const(3)));muli(const(7);pow(var(x);const(2))));muli(const(5);var(x)));const(1))))",
            "root2(endequals(div(bracket(add(frac(const(1);const(2));frac(const(1);const(3))));bracket(sub(frac(const(3);const(4));frac(const(1);const(3)))))))",
            "mul(mul(const(17);pow(const(19);const(3)));bracket(sub(frac(add(var(x);var(y));mul(const(17);pow(const(19);const(2))));frac(muli(const(8);var(x));mul(const(17);pow(const(19);const(3)))))))",
            "frac(sub(div(bracket(sub(mul(bracket(sub(frac(const(11);const(10));frac(const(5);const(6))));bracket(add(add(const(2);frac(const(1);const(4)));frac(const(7);const(8)))));frac(const(1);const(6))));bracket(sub(frac(const(7);const(12));frac(const(4);const(9)))));frac(const(9);const(5)));sub(div(bracket(sub(mul(bracket(sub(frac(const(11);const(10));frac(const(5);const(6))));bracket(add(add(const(2);frac(const(1);const(4)));frac(const(7);const(8)))));frac(const(1);const(6))));bracket(sub(frac(const(7);const(12));frac(const(4);const(9)))));frac(const(9);const(5))))"
    };

    /**
     * Region that user has selected as preferred scanning area.
     */
    @Nullable
    private Rectangle scanningRegion = null;


    /**
     * Multiplies the toolbar's navigation icon by the camera tab's selected text colour; a toolbar
     * without an icon is left alone.
     */
    @Override
    public void tintNavigationIcon(@NonNull Toolbar toolbar) {
        Drawable buttonIcon = toolbar.getNavigationIcon();
        if (buttonIcon != null) {
            buttonIcon.setColorFilter(new PorterDuffColorFilter(
                    getResources().getColor(R.color.tab_camera_selected_text), PorterDuff.Mode.MULTIPLY));
        }
    }

    @Override
    public void configureTabs(@NonNull TabBar tabBar) {
        tabBar.setTabTextColors(getResources().getColor(R.color.tab_camera_text),
                getResources().getColor(R.color.tab_camera_selected_text));
        tabBar.setTabTextShadow(true);
        tabBar.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_camera_selected_text));
    }

    /**
     * May be passed null to detach; every callback site checks for null.
     */
    public void setListener(CameraFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, configures the recognizer for PhotoMath recognition, registers this
     * fragment for camera, result, orientation and metadata events, and calls create(); start and
     * resume follow later in onStart and onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.camera_fragment, container, false);

        // Must run first: every @Bind field used below stays null until binding is done.
        ButterKnife.bind(this, rootView);

        // Routes the hardware volume keys to the music stream, the same stream the recognition
        // sound in createSoundPool uses.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Portrait start matches isOrientationAllowed, which accepts portrait only.
        mRecognizerView.setInitialOrientation(Orientation.ORIENTATION_PORTRAIT);

        // configure RecognizerView
        RecognitionSettings photomathRecognitionSettings = new RecognitionSettings();
        // Only the PhotoMath recognizer settings are registered, so onScanningDone looks for a
        // PhotoMathRecognitionResult.
        photomathRecognitionSettings.setRecognizerSettingsArray(new RecognizerSettings[]{PhotoMath.getRecognizerSettings()});
        mRecognizerView.setRecognitionSettings(photomathRecognitionSettings);

        mRecognizerView.setAspectMode(CameraAspectMode.ASPECT_FILL);
        mRecognizerView.setOptimizeCameraForNearScan(true);

        mRecognizerView.setUseTextureViewForCameraDisplay(false);

        mRecognizerView.setCameraEventsListener(this);

        mRecognizerView.setScanResultListener(this);
        mRecognizerView.setOrientationAllowedListener(this);

        mRecognizerView.setOrientationChangeListener(this);

        // set custom OCR result view
        ocrResultView = new OcrResultHorizontalDotsView(getActivity(), null, mRecognizerView.getHostScreenOrientation());
        mRecognizerView.addChildView(ocrResultView.getView(), false);
        // enable OCR metadata collecting and pass this Fragment as MetadataListener
        MetadataSettings metadataSettings = new MetadataSettings();
        metadataSettings.setOcrMetadataAllowed(true);
        // Only OCR metadata is switched on, and onMetadataAvailable acts on nothing else.
        mRecognizerView.setMetadataListener(this, metadataSettings);

        mRecognizerView.setAspectMode(CameraAspectMode.ASPECT_FILL);

        Logger.d(this, "ON CREATE");
        Logger.d(this, "recognizer created");
        // create() is the first lifecycle step; onStart, onResume, onPause, onStop and onDestroy
        // drive the remaining ones.
        mRecognizerView.create();

        setupPreviewClick();


        if (mResultViewPager == null) {
            Logger.w(this, "Results view not found in activity");
        }

        // The pager reads and writes through the EditorHost singleton, so the pages shown are the
        // shared history, and addResult saves as it adds.
        mResultViewPager.setDataProvider(new ResultViewPager.DataProvider() {

            EditorHost editorHost = EditorHost.getInstance();

            @Override
            public int getSize() {
                return editorHost.getSize();
            }

            @Override
            public PhotoMathResult getResult(int position) {
                return editorHost.getEntry(position).getResult();
            }


            @Override
            public boolean addResult(PhotoMathResult result) {
                return editorHost.addAndSave(result);
            }

            // Tapping a page shows a three-second white snackbar with the swipe hint, placed at
            // the pager's top inside its parent.
            @Override
            public void onViewClicked(ResultViewPager pager, View view) {
                SnackbarHelper.showSnackbar((ViewGroup) mResultViewPager.getParent(),
                        EditorHost.swipeHintFor(pager),
                        true, 3000, mResultViewPager.getTop(), R.color.white);
            }

            // Fixed limit of 10 reported to the pager as its maximum result count.
            @Override
            public int getMaxSize() {
                return 10;
            }

        }, new ResultView.ResultViewListener() {
            // Both button callbacks log an analytics event first and then forward to the listener,
            // if one is set, naming this fragment as the source.
            @Override
            public void onRecognitionRequested(ResultView resultView, PhotoMathResult result) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP,
                        AnalyticsTracker.EventAction.ACTION_BUTTON,
                        AnalyticsTracker.EventLabel.LABEL_SUBVIEW_RECOGNITION);
                if (listener != null) {
                    listener.onRecognitionRequested(CameraFragment.this, result);
                }
            }

            @Override
            public void onResultDetailsRequested(ResultView resultView, PhotoMathResult result) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP,
                        AnalyticsTracker.EventAction.ACTION_BUTTON,
                        AnalyticsTracker.EventLabel.LABEL_SUBVIEW_RESULT);
                if (listener != null) {
                    listener.onResultDetailsRequested(CameraFragment.this, result);
                }
            }
        });
        // Opens on the second-to-last page when there are at least two pages, otherwise on the
        // last: 5 pages gives item 3, 1 page gives item 0.
        int resultViewCount = mResultViewPager.getAdapter().getCount();
        mResultViewPager.setCurrentItem(resultViewCount >= 2 ? (resultViewCount - 2) : (resultViewCount - 1));

        return rootView;
    }

    /**
     * Stores the tooltip as active, then waits for the next layout pass so the pager's current
     * page exists before steps are attached to its buttons.
     */
    public void showTooltipSequence(final Tooltip tooltip) {
        setTooltip(tooltip);
        mResultViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this body run once instead of on every later
                // layout.
                mResultViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Looks the page up by a tag equal to the current item index.
                View foregroundView = mResultViewPager.findViewWithTag(mResultViewPager.getCurrentItem());
                // Steps are added only when that page is a visible ResultView; the tooltip is
                // shown either way.
                if (foregroundView != null && foregroundView.getVisibility() == View.VISIBLE
                        && foregroundView instanceof ResultView) {
                    ResultView resultView = (ResultView) foregroundView;
                    tooltip
                            .addStep(resultView.recognitionButton, getString(R.string.tooltip_camera_recognition_text),
                                    getString(R.string.tooltip_camera_recognition_title), Gravity.TOP)
                            .addStep(resultView.resultButton, getString(R.string.tooltip_camera_result_text),
                                    getString(R.string.tooltip_camera_result_title), Gravity.RIGHT, true);
                }

                // Dismissal clears the active tooltip, so showResult stops trying to hide it.
                tooltip.setOnDismissListener(new Tooltip.OnTooltipDismissListener() {
                    @Override
                    public void onDismiss() {
                        setTooltip(null);
                    }
                }).show();
            }
        });



    }

    /**
     * Taps on the overlay ask the camera to focus; on an emulator each tap also solves the next
     * predefined expression and passes it to showResult, which handles it like a scan.
     */
    private void setupPreviewClick() {
        mPreviewOverlayView.setRegionChangeListener(this);
        mPreviewOverlayView.setClickable(true);
        mPreviewOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecognizerView.focusCamera();
                /*
                 *  Show the result of a predefined expression when user clicks on the screen.
                 */
                if (PhotoMath.isEmulator()) {
                    PhotoMathResult result = PhotoMath.getSolver().solveExpression(
                            expressions[expressionIndex++ % expressions.length]);
                    showResult(result);
                }
            }
        });
    }

    /**
     * Registers for EditorHost messages and starts the recognizer; onStop undoes both.
     */
    @Override
    public void onStart() {
        super.onStart();
        EditorHost.getInstance().addListener(this);

        Logger.d(this, "ON START");

        Logger.d(this, "recognizer started");

        mRecognizerView.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pager re-reads EditorHost each time the fragment resumes.
        mResultViewPager.getAdapter().notifyDataSetChanged();
        // Resumes only if the fragment is visible to the user and the recognizer has reached
        // STARTED.
        resumeRecognizerIfReady();

        showResult(null);

        // Rebuilt on every resume because onPause releases it; soundId holds -1 until load returns
        // an id.
        if (soundPool == null) {
            soundPool = createSoundPool();
            soundId = soundPool.load(getActivity(), R.raw.recognition, 1);
        }

        // Fetched on every resume; showResult still checks hasVibrator before vibrating.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Adds the permission overlay once; when Android says a rationale should be shown, the request
     * waits for the overlay's button, otherwise the system dialog is requested at once.
     */
    private void showPermissionOverlay() {
        if (permissionOverlayView != null) {
            Logger.i(this, "Permission overlay already shown");
        } else {
            // show permission overlay permissionOverlayView and wait for user to tap the button
            permissionOverlayView = LayoutInflater.from(getContext()).inflate(R.layout.camera_permission_overlay, mCameraFragmentRoot, false);
            mCameraFragmentRoot.addView(permissionOverlayView);
            View askPermissionButtonView = permissionOverlayView.findViewById(R.id.camera_ask_permission_button);

            boolean shouldShowRequestPermissionRationale = shouldShowPermissionRationale();
            if (shouldShowRequestPermissionRationale) {
                askPermissionButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCameraPermission();
                    }
                });
            } else {
                requestCameraPermission();
            }
        }
    }

    private boolean shouldShowPermissionRationale() {
        return shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
    }

    /**
     * Request code 123 must match the case in onRequestPermissionsResult, or the answer is
     * ignored.
     */
    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 123);
    }

    private void resumeRecognizerIfReady() {
        if (getUserVisibleHint() && mRecognizerView != null &&
                mRecognizerView.getCameraViewState() == BaseCameraView.CameraViewState.STARTED) {
            Logger.d(this, "recognizer resumed");
            mRecognizerView.resume();
        }
    }

    /**
     * One stream at a time on the music stream, matching the volume control chosen in
     * onCreateView.
     */
    private SoundPool createSoundPool() {
        //noinspection deprecation
        return new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Handles request 123 only. Empty result arrays, as from a cancelled dialog, change nothing; a
     * grant removes the overlay; a denial logs analytics and rewires the overlay button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // user granted permission, remove permission overlay
                    mCameraFragmentRoot.removeView(permissionOverlayView);
                    permissionOverlayView = null;
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // user denied permission
                    AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_DISABLED_CAMERA_VIEW);

                    // init permission overlay button
                    View askPermissionButtonView = permissionOverlayView.findViewById(R.id.camera_ask_permission_button);

                    // The overlay exists here because the request is only made from
                    // showPermissionOverlay or its button; the rationale flag separates a refusal
                    // where asking again works from one where only the app's settings page can
                    // grant access.
                    boolean shouldShowAskAgain = shouldShowPermissionRationale();
                    if (shouldShowAskAgain) {
                        // set onClickListener to request permission again
                        askPermissionButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCameraPermission();
                            }
                        });
                    } else {
                        // when user checks "never again" checkbox, permission won't be asked again,
                        // so redirect user to app's setting page to enable camera permission there
                        // set onClickListener to open permission settings dialog
                        askPermissionButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens this app's system details screen, addressed by a package:
                                // URI built from the package name.
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName())));
                            }
                        });

                    }
                }
                break;
            }
        }
    }

    /**
     * Pauses the recognizer and frees the sound pool; onResume rebuilds both.
     */
    @Override
    public void onPause() {
        super.onPause();

        Logger.d(this, "ON PAUSE");

        pauseRecognizerIfActive();

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            // Reset so showResult cannot play an id that belonged to the released pool.
            soundId = -1;
        }
    }

    /**
     * Acts only on a RESUMED recognizer; the torch is then reported unavailable, and availability
     * is reported again from onCameraPreviewStarted.
     */
    private void pauseRecognizerIfActive() {
        if (mRecognizerView != null &&
                mRecognizerView.getCameraViewState() == BaseCameraView.CameraViewState.RESUMED) {
            mRecognizerView.pause();
            Logger.d(this, "recognizer paused");

            if (listener != null) {
                listener.onTorchAvailabilityChanged(false);
            }
        }
    }

    /**
     * Unregistering from EditorHost pairs with the registration in onStart; the recognizer is
     * stopped only from STARTED.
     */
    @Override
    public void onStop() {
        EditorHost.getInstance().removeListener(this);
        Logger.d(this, "ON STOP");
        Logger.d(this, "recognizer stopped");
        super.onStop();
        if (mRecognizerView.getCameraViewState() == BaseCameraView.CameraViewState.STARTED) {
            mRecognizerView.stop();
        }
    }

    /**
     * destroy() pairs with create() in onCreateView and is skipped if the view was never bound.
     */
    @Override
    public void onDestroy() {
        Logger.d(this, "ON DESTROY");
        Logger.d(this, "recognizer destroyed");
        super.onDestroy();

        if (mRecognizerView != null) {
            mRecognizerView.destroy();
        }
    }

    /**
     * Accepts only a non-null, valid result whose extractor tree string differs from
     * currentResult's; anything else, null included, does nothing. Scanning the same expression
     * twice inserts it once, while a different one replaces currentResult and adds a page.
     */
    public void showResult(PhotoMathResult result) {
        if (result != null && result.isValid() && (currentResult == null ||
                !currentResult.getExtractorTreeString().equals(result.getExtractorTreeString()))) {

            AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP,
                    AnalyticsTracker.EventAction.ACTION_SCANNED,
                    AnalyticsTracker.EventLabel.LABEL_DIFFERENT_RESULT);

            currentResult = result;

            PhotoMathSolverResult solverResult = result.getSolverResult();
            // A regular solution at the default level highlights the overlay and plays sound and
            // vibration; otherwise the highlight is cleared with no feedback.
            if (solverResult.isRegular(solverResult.getDefaultLevel())) {
                mPreviewOverlayView.setHighlighted(true);
                if (soundPool != null && soundId != -1) {
                    // Left and right volume 1, priority 1, loop 0 (play once), rate 1 (normal
                    // speed).
                    soundPool.play(soundId, 1, 1, 1, 0, 1);
                }

                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(vibratePattern, -1);
                }
            } else {
                mPreviewOverlayView.setHighlighted(false);
            }

            mResultViewPager.insertResult(result);

            Tooltip tooltip = getTooltip();
            // The tooltip is cleared through its dismiss listener set in showTooltipSequence.
            if (tooltip != null) {
                // if there is any active tooltip while the new result appears, hide it
                tooltip.hide();
            }

            // The result is queued as automatic camera feedback only when analytics are enabled.
            if (PhotoMath.isAnalyticsEnabled()) {
                FeedbackService.queue(getActivity(), new Feedback(result,
                        Feedback.FeedbackSource.FEEDBACK_SOURCE_AUTOMATIC,
                        Feedback.FeedbackScreen.FEEDBACK_SCREEN_CAMERA,
                        Feedback.FeedbackExposure.FEEDBACK_EXPOSURE_BASIC));
            }
        }
    }

    /**
     * Debounces scanning while the region is resized: each call pauses scanning if needed, cancels
     * the pending resume and posts it again 500 ms later, so scanning resumes 500 ms after the
     * last change. Calls at 0, 300 and 600 ms lead to one resume at 1100 ms.
     */
    @UiThread
    private void delayScanPause(final Rect rect) {
        // if we are constantly resizing region, we need to pause scanning!
        String logString;
        if (!mRecognizerView.isScanningPaused()) {
            mRecognizerView.pauseScanning();
            logString = "recognizer paused scanning";
        } else {
            logString = "recognizer already has paused scanning";
        }
        Logger.d(this, "DELAY PAUSING SCAN || {}", logString);

        // we always reuse same runnable which will be fired after 500 ms
        if (resumeScanRunnable == null) {
            resumeScanRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.d(CameraFragment.this, "DELAY RESUMING SCAN > recognizer resumed scanning");
                    // The pager receives the Rect only when one was given.
                    if (rect != null) {
                        mResultViewPager.setScanningRegion(rect);
                    }
                    // Reads the field when it runs, so it applies the newest region stored by
                    // onRegionChanged.
                    mRecognizerView.setScanningRegion(scanningRegion, false);
                    // Metering areas are set only while the camera is active.
                    if (mRecognizerView.isCameraActive()) {
                        mRecognizerView.setMeteringAreas(new Rectangle[]{scanningRegion}, false);
                    }
                    mRecognizerView.resumeScanning(true);
                }
            };
        }

        mRecognizerView.removeCallbacks(resumeScanRunnable);
        mRecognizerView.postDelayed(resumeScanRunnable, 500);
    }

    @Override
    public void onScanRegionCleared() {
    }

    /**
     * Release skips the delay: the pending resume is cancelled and reposted to run on the view's
     * next message-loop pass, and scanning resumes at once.
     */
    @Override
    public void onScanRegionReleased() {
        mRecognizerView.removeCallbacks(resumeScanRunnable);
        mRecognizerView.post(resumeScanRunnable);
        mRecognizerView.resumeScanning(true);
    }

    /**
     * Converts edges to origin plus size: left 0.1, top 0.2, right 0.9, bottom 0.5 gives
     * Rectangle(0.1, 0.2, 0.8, 0.3). The region is applied now and again when the debounced resume
     * runs.
     */
    @Override
    public void onRegionChanged(float left, float top, float right, float bottom, Rect rect) {
        delayScanPause(rect);

        scanningRegion = new Rectangle(left, top, right - left, bottom - top);
        mRecognizerView.setScanningRegion(scanningRegion, false);
        Logger.d(this, "SCAN REGION: {}", scanningRegion);
        // A resize is tracked when a result exists and either none was recorded yet or the
        // recorded one has the same tree string as the current one; lastResult then follows
        // currentResult.
        if (currentResult != null && (lastResult == null ||
                lastResult.getExtractorTreeString().equals(currentResult.getExtractorTreeString()))) {
            lastResult = currentResult;

            AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP,
                    AnalyticsTracker.EventAction.ACTION_RESIZED_VIEWFINDER,
                    AnalyticsTracker.EventLabel.LABEL_RESIZED);
        }
    }

    @Override
    public void onAutofocusFailed() {

    }

    /**
     * The preview window fades to 20% opacity over 200 ms while focusing, and onAutofocusStopped
     * brings it back to full over 200 ms.
     */
    @Override
    public void onAutofocusStarted(Rect[] areas) {
        mPreviewWindowView.animate().alpha(0.2f).setDuration(200).start();
    }

    @Override
    public void onAutofocusStopped(Rect[] areas) {
        mPreviewWindowView.animate().alpha(1.0f).setDuration(200).start();
    }


    /**
     * A started preview removes any permission overlay, fades in the overlay and results, caches
     * and reports torch support, tells the listener the camera is ready, and reapplies a saved
     * scanning region as the metering area.
     */
    @Override
    public void onCameraPreviewStarted() {
        Logger.d(this, "Camera preview started");

        /*
         * When the preview is started, remove the
         * permission needed frame_overlay_ui.
         */
        if (permissionOverlayView != null) {
            mCameraFragmentRoot.removeView(permissionOverlayView);
            permissionOverlayView = null;
        }

        showPreviewOverlay();
        setResultsVisible(true);

        torchSupported = mRecognizerView.isCameraTorchSupported();
        if (torchSupported && listener != null) {
            listener.onTorchAvailabilityChanged(true);
        }

        if (listener != null) {
            listener.onCameraReady(this);
        }

        // scanningRegion stays null until the first resize, so no metering area is set before
        // that.
        if (scanningRegion != null) {
            mRecognizerView.setMeteringAreas(new Rectangle[]{scanningRegion}, false);
        }
    }

    @Override
    public void onCameraPreviewStopped() {
    }

    @Override
    public void onCameraPermissionDenied() {
        /*
         * When the permission to use the camera is denied, show the
         * permission needed frame_overlay_ui over the camera view.
         */
        showPermissionOverlay();
    }

    public void showPreviewOverlay() {
        setPreviewOverlayVisible(true);
    }

    /**
     * Acts only on a view that is not yet visible, so repeated calls never restart the fade. When
     * animated, alpha runs from 0 to 1 over 500 ms and setListener(null) clears any listener left
     * on the view's animator; otherwise only visibility changes.
     */
    private static void fadeInView(View view, boolean animated) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);

            if (animated) {
                view.setAlpha(0);
                view.animate().alpha(1).setDuration(500).setListener(null).start();
            }
        }
    }

    private void setPreviewOverlayVisible(boolean animated) {
        fadeInView(mPreviewOverlayView, animated);
    }

    private void setResultsVisible(boolean animated) {
        fadeInView(mResultsViewHolder, animated);
    }

    /**
     * Takes the first PhotoMathRecognitionResult in the array; with none, or with a null array,
     * showResult receives null and does nothing.
     */
    @Override
    public void onScanningDone(RecognitionResults recognitionResults) {
        PhotoMathResult photoMathResult = null;

        BaseRecognitionResult[] results = recognitionResults.getRecognitionResults();

        if (results != null) {
            for (BaseRecognitionResult result : results) {
                if (result instanceof PhotoMathRecognitionResult) {
                    photoMathResult = ((PhotoMathRecognitionResult) result).getResult();
                    break;
                }
            }
            showResult(photoMathResult);
        } else {
            showResult(null);
        }
        Logger.d(this, "recognizer resumed scanning");
    }

    /**
     * FeatureNotSupportedException and AutoFocusRequiredButNotSupportedException get the
     * not-supported overlay and its help link; any other error is logged and, unless the activity
     * is gone or finishing, shows the camera error overlay with the exception message, or on an
     * emulator only reveals the preview overlay and results.
     */
    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof FeatureNotSupportedException ||
                throwable instanceof AutoFocusRequiredButNotSupportedException) {

            // initialize camera not supported overlay
            LayoutInflater.from(getContext()).inflate(R.layout.camera_not_supported_overlay, mCameraFragmentRoot, true);

            View rootView = getView();
            if (rootView != null) {
                View cameraNotSupportedButton = rootView.findViewById(R.id.camera_not_supported_button);
                if (cameraNotSupportedButton != null) {
                    cameraNotSupportedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/202645502-Prerequirements-for-Android"));
                            startActivity(intent);
                        }
                    });
                }
            }
            AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_NOT_SUPPORTED_CAMERA_VIEW);

        } else {
            Logger.e(this, throwable, "");

            // Returns early when detached or finishing, because inflating from getContext and
            // calling getString need an attached fragment.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            /*
            Emulator related changes
             */
            if (PhotoMath.isEmulator()) {
                Logger.i(this, "Emulator detected, showing frame camera_overlay for debugging purposes");

                // On an emulator the normal UI is shown instead, so predefined expressions can be
                // fed through taps.
                setPreviewOverlayVisible(true);
                setResultsVisible(true);

            } else {

                LayoutInflater.from(getContext()).inflate(R.layout.camera_error_overlay, mCameraFragmentRoot, true);
                View rootView = getView();
                if (rootView != null) {
                    // The error text is formatted with the throwable's message.
                    View mainView = rootView.findViewById(R.id.camera_ask_main);
                    if (mainView != null) {
                        ((TextView) mainView).setText(getString(R.string.camera_error, throwable.getMessage()));
                    }

                    View errorView = rootView.findViewById(R.id.camera_error_button);

                    if (errorView != null) {
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/articles/207076879-Having-problems-with-the-camera-is-busy-error"));
                                startActivity(intent);
                            }
                        });
                    }
                }
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_BUSY_CAMERA_VIEW);
            }
        }
    }

    /**
     * Accepts portrait only, matching the initial orientation set in onCreateView.
     */
    @Override
    public boolean isOrientationAllowed(Orientation orientation) {
        // lock screen in portrait mode and allow only portrait orientation
        return orientation == Orientation.ORIENTATION_PORTRAIT;
    }


    /**
     * Forwards only OcrMetadata, and only once ocrResultView exists.
     */
    @Override
    public void onMetadataAvailable(Metadata metadata) {
        if (metadata instanceof OcrMetadata && ocrResultView != null) {
            ocrResultView.setOcrResult(((OcrMetadata) metadata).getOcrResult());
        }
    }

    @Override
    public void onOrientationChange(Orientation orientation) {
        // do nothing
    }

    /**
     * An edited result first moves the pager back one page; then a three-second white snackbar
     * shows the given string at the pager's top.
     */
    @Override
    public void onMessage(boolean wasResultEdited, int snackbarStringResource) {
        if (mResultViewPager != null) {
            if (wasResultEdited) {
                mResultViewPager.revertToPreviousPage();
            }
            SnackbarHelper.showSnackbar((ViewGroup) mResultViewPager.getParent(), getResources().getString(snackbarStringResource),
                    true, 3000, mResultViewPager.getTop(), R.color.white);
        }
    }

    /**
     * Passes an EditorHost view change to the pager as a click on that view.
     */
    @Override
    public void onViewChanged(View resultAreaView) {
        if (mResultViewPager != null) {
            mResultViewPager.notifyViewClicked(resultAreaView);
        }
    }

    /**
     * Counterpart of pauseScanning for the hosting screen; both do nothing before the views are
     * bound.
     */
    public void resumeScanningExternally() {
        if (mRecognizerView != null) {
            mRecognizerView.resumeScanning(true);
            Logger.d(this, "Resumed scanning from outside");
        }
    }

    public void pauseScanning() {
        if (mRecognizerView != null) {
            mRecognizerView.pauseScanning();
            Logger.d(this, "Paused scanning from outside");
        }
    }

    /**
     * Does nothing unless torch support was seen at preview start. The recognizer reports
     * completion through a callback that is moved onto the UI thread; the listener hears
     * onTorchToggled only on success, and nothing is reported if the fragment has lost its
     * activity.
     */
    public void setTorch(final boolean on) {
        if (torchSupported && mRecognizerView != null) {
            mRecognizerView.setTorchState(on, new SuccessCallback() {
                @Override
                public void onOperationDone(final boolean success) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success && listener != null) {
                                    listener.onTorchToggled(on);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
