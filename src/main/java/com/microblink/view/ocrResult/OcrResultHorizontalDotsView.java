/*
 * Keeps one index of the lit dot. setOcrResult may be called from any thread because it repaints
 * through postInvalidate, and onDraw draws nothing until a result has arrived; after that it
 * spaces the dots evenly across the width at half the height.
 */
package com.microblink.view.ocrResult;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.microblink.results.ocr.OcrResult;

/**
 * A row of dots across the preview that pulses while OCR reads something: each new OCR result lights the next dot.
 */
public class OcrResultHorizontalDotsView extends View implements IOcrResultView {

    private static final int DOTS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no dot is lit and nothing is drawn; otherwise the value is 0 to DOTS - 1.
     */
    private int litDot = -1;

    public OcrResultHorizontalDotsView(Context context, AttributeSet attrs, int hostScreenOrientation) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOcrResult(OcrResult ocrResult) {
        // A null result clears the row; any other result moves the index on and wraps it, so with
        // five dots 4 goes back to 0.
        litDot = ocrResult == null ? -1 : (litDot + 1) % DOTS;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (litDot < 0) {
            return;
        }
        float radius = getResources().getDisplayMetrics().density * 3f;
        // Five dots split the width into six equal gaps, so on a 600 px wide view the centres fall
        // at 100, 200, 300, 400 and 500.
        float gap = getWidth() / (DOTS + 1f);
        for (int i = 0; i < DOTS; i++) {
            // Only the lit dot is fully opaque; the others are dimmed to alpha 96 out of 255.
            paint.setAlpha(i == litDot ? 255 : 96);
            canvas.drawCircle(gap * (i + 1), getHeight() / 2f, radius, paint);
        }
    }
}
