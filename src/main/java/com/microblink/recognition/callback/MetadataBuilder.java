/*
 * Builds the Metadata subclass that matches an integer type code, casting the untyped object to
 * the type that code expects.
 */
package com.microblink.recognition.callback;

import com.microblink.detectors.DetectorResult;
import com.microblink.image.Image;
import com.microblink.metadata.DetectionMetadata;
import com.microblink.metadata.ImageMetadata;
import com.microblink.metadata.Metadata;
import com.microblink.metadata.OcrMetadata;
import com.microblink.metadata.TextMetadata;
import com.microblink.results.ocr.OcrResult;

/**
 * Helper class that implements how metadata is built from provided objects.
 */
class MetadataBuilder {

    /**
     * Type codes: 0 - image, 1 - text, 2 - OCR result, 3 - detector result.
     */
    static Metadata createMetadata(int type, Object metadata) {
        // The code alone picks the branch, so an object that does not match a known code fails at
        // the cast with ClassCastException, e.g. code 1 given an Image.
        switch (type) {
            case 0:
                return new ImageMetadata((Image) metadata);
            case 1:
                return new TextMetadata((String) metadata);
            case 2:
                return new OcrMetadata((OcrResult) metadata);
            case 3:
                return new DetectionMetadata((DetectorResult) metadata);
            default:
                throw new IllegalArgumentException("Internal error: Cannot build metadata for type " + metadata.getClass().getName());
        }
    }
}
