package com.microblink.recognition.callback;

import android.os.Handler;
import android.os.Looper;

import com.microblink.geometry.Rectangle;
import com.microblink.metadata.Metadata;
import com.microblink.metadata.MetadataListener;
import com.microblink.metadata.MetadataSettings;

/**
 * What the recognizer needs from the scanning view while it works (the scanning region, whether scanning is
 * paused, how the camera is mounted), and where it delivers metadata: on the UI thread, for the kinds the
 * settings allow.
 */
public class RecognitionProcessCallback {

    /** The kinds of metadata the recognizer reports, as MetadataBuilder numbers them. */
    static final int METADATA_IMAGE = 0;
    static final int METADATA_TEXT = 1;
    static final int METADATA_OCR = 2;
    static final int METADATA_DETECTION = 3;

    private final MetadataSettings metadataSettings;
    private MetadataListener metadataListener;
    private final int recognitionMode;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread reports
     * metadata.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from the view and read while the recognizer works; volatile makes each read see the
     * latest write without locking.
     */
    private volatile Rectangle scanningRegion;
    private volatile boolean paused;
    private volatile boolean frontFacing;
    private volatile boolean pixelsLandscapeLeft;

    public RecognitionProcessCallback(MetadataSettings metadataSettings, MetadataListener metadataListener,
                                      Rectangle scanningRegion, int recognitionMode) {
        this.metadataSettings = metadataSettings;
        this.metadataListener = metadataListener;
        this.scanningRegion = scanningRegion;
        this.recognitionMode = recognitionMode;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setScanningRegion(Rectangle scanningRegion) {
        this.scanningRegion = scanningRegion;
    }

    public Rectangle getScanningRegion() {
        return scanningRegion;
    }

    public void setCameraOptions(boolean frontFacing, boolean pixelsLandscapeLeft) {
        this.frontFacing = frontFacing;
        this.pixelsLandscapeLeft = pixelsLandscapeLeft;
    }

    /** The recognizer reports metadata of a kind; it reaches the listener when the settings allow that kind. */
    public void onMetadata(int type, Object payload) {
        // With no listener or no settings every kind is dropped, and disallowed kinds are dropped
        // before any Metadata is built.
        if (metadataListener == null || metadataSettings == null || !isAllowed(type)) {
            return;
        }
        // Built on the reporting thread; only the listener call is posted.
        final Metadata metadata = MetadataBuilder.createMetadata(type, payload);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read again when the task runs: if dispose cleared the listener after posting,
                // this pending delivery is dropped.
                MetadataListener listener = metadataListener;
                if (listener != null) {
                    listener.onMetadataAvailable(metadata);
                }
            }
        });
    }

    private boolean isAllowed(int type) {
        switch (type) {
            case METADATA_IMAGE:
                // Image metadata has no flag of its own; it is allowed whenever image settings
                // exist.
                return metadataSettings.getImageMetadataSettings() != null;
            case METADATA_TEXT:
                return metadataSettings.isDebugMetadataAllowed();
            case METADATA_OCR:
                return metadataSettings.isOcrMetadataAllowed();
            case METADATA_DETECTION:
                return metadataSettings.isDetectionMetadataAllowed();
            // Unknown kinds are never delivered.
            default:
                return false;
        }
    }

    public void dispose() {
        // Only the listener is cleared; posts already queued find null and skip delivery.
        metadataListener = null;
    }
}
