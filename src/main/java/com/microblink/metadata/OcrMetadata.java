package com.microblink.metadata;

import android.support.annotation.Nullable;

import com.microblink.results.ocr.OcrResult;

/**
 * Metadata carrying an OCR result; the getter may return null.
 */
public class OcrMetadata extends Metadata {

    private OcrResult ocrResult;

    public OcrMetadata(OcrResult ocrResult) {
        this.ocrResult = ocrResult;
    }

    /**
     * Retrieves the {@link OcrResult OCR result} this metadata was created with.
     *
     * @return the OCR result, or null
     */
    @Nullable
    public OcrResult getOcrResult() {
        return ocrResult;
    }
}
