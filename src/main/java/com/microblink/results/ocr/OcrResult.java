package com.microblink.results.ocr;

/**
 * The characters that OCR read; the native recognizer fills it, and the app reads none of its content.
 */
public class OcrResult {
}
