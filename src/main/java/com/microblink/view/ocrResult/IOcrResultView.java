package com.microblink.view.ocrResult;

import android.view.View;

import com.microblink.results.ocr.OcrResult;

/**
 * Shows what OCR is reading over the camera preview.
 */
public interface IOcrResultView {
    View getView();

    void setOcrResult(OcrResult ocrResult);
}
