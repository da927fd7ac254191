package com.microblink.view.recognition;

import com.microblink.recognizers.RecognitionResults;

/**
 * Hears the results of a scan.
 */
public interface ScanResultListener {
    /**
     * Receives the recognition results of a scan once it is done.
     */
    void onScanningDone(RecognitionResults results);
}
