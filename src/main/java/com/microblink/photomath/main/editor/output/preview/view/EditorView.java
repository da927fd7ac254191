/*
 * A focusable FrameLayout that draws an EditorModel: first a coloured hint bar on the left, then
 * the model's content placed to the right of it. The bar's width, padding and colour depend on
 * whether the model is valid. Measuring positions the model past the bar and scales the whole view
 * down so the content fits the measure spec. Touch and key input go to the model. Until
 * setEditorModel is called, default measuring is used and nothing is drawn.
 */
package com.microblink.photomath.main.editor.output.preview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.microblink.photomath.R;
import com.microblink.secured.EditorModel;
import com.microblink.secured.ParagraphLayout;
import com.microblink.secured.KeyConverter;
import com.microblink.secured.Logger;

public class EditorView extends FrameLayout {

    /**
     * Built once in initAttributes from the styled colours; only their colour is set.
     */
    private Paint validPaint;
    private Paint invalidPaint;

    /**
     * Pixel sizes read from attributes, each 0 when the attribute is absent.
     */
    private int validPadding;
    private int invalidPadding;
    private int validWidth;
    private int invalidWidth;

    private static final float TEXT_SIZE_SP = 28f;

    private EditorModel editorModel;

    public EditorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initAttributes(context, attributeSet, 0);
    }

    public EditorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initAttributes(context, attributeSet, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // we need to set focusable, so the view could receive key events
        setFocusable(true);
        setFocusableInTouchMode(true);
        // A ViewGroup skips onDraw by default, so without this the hint bar and model would never
        // be drawn.
        setWillNotDraw(false);

        TypedArray sets = getContext().obtainStyledAttributes(attributeSet, R.styleable.EditorView, defStyle, 0);

        validWidth = sets.getDimensionPixelSize(R.styleable.EditorView_editorValidWidth, 0);
        invalidWidth = sets.getDimensionPixelSize(R.styleable.EditorView_editorInvalidWidth, 0);

        validPadding = sets.getDimensionPixelSize(R.styleable.EditorView_editorValidPadding, 0);
        invalidPadding = sets.getDimensionPixelSize(R.styleable.EditorView_editorInvalidPadding, 0);

        int validColor = sets.getColor(R.styleable.EditorView_editorValidColor, 0);
        int invalidColor = sets.getColor(R.styleable.EditorView_editorInvalidColor, 0);

        // Every value is read before recycling, because the TypedArray must not be touched
        // afterwards.
        sets.recycle();

        validPaint = new Paint();
        validPaint.setColor(validColor);

        invalidPaint = new Paint();
        invalidPaint.setColor(invalidColor);
    }

    @VisibleForTesting
    public EditorModel getEditorModel() {
        return editorModel;
    }

    public void setEditorModel(final EditorModel editorModel) {
        this.editorModel = editorModel;
        // Clears child views when the model is swapped, so views left from the previous model do
        // not stay.
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (editorModel != null) {
            // The content starts after the bar's padding plus its width, and the model is placed
            // at that x offset.
            int paddingLeft = getHintPadding() + getHintWidth();
            editorModel.setPosition(paddingLeft, 0);
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);

            int measuredWidth = paddingLeft + editorModel.getWidth();
            int measuredHeight = editorModel.getHeight();

            float scaleFactor = 1.0f;
            // With a zero width or height in the spec, scaling is skipped and the previous scale
            // stays. Example: w=400, h=100, content 600x80 gives ratios 1.5 and 0.8, so the scale
            // is 1/1.5 ≈ 0.667; content that fits resets the scale to 1.
            if (w > 0 && h > 0) {
                if (measuredWidth > w || measuredHeight > h) {
                    float scaleWidth = (float) measuredWidth / w;
                    float scaleHeight = (float) measuredHeight / h;
                    scaleFactor = 1 / Math.max(scaleWidth, scaleHeight);
                }
                setScaleX(scaleFactor);
                setScaleY(scaleFactor);
            }

            // Width is always the spec size and height is the unscaled model height, because
            // setScaleX/Y change only how the view is drawn, not its laid-out size.
            setMeasuredDimension(w, measuredHeight);
        } else {
            if (!isInEditMode()) {
                Logger.logError(this, "This shouldn't happen, no biggy but try to fix it");
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getHintPadding() {
        return editorModel.isValid() ? validPadding : invalidPadding;
    }

    private int getHintWidth() {
        return editorModel.isValid() ? validWidth : invalidWidth;
    }

    private Paint getHintPaint() {
        return editorModel.isValid() ? validPaint : invalidPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (editorModel != null) {
            // The bar covers x 0 to the hint width over the full height and is drawn before the
            // model, so the model paints over it.
            canvas.drawRect(0, 0, getHintWidth(), getHeight(), getHintPaint());
            editorModel.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch keeps child views from receiving touches; all of them reach
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves the event into content coordinates by removing the padding; the event object
        // itself is changed.
        event.offsetLocation(-getPaddingLeft(), -getPaddingTop());
        if (editorModel != null) {
            editorModel.handleTouch(event);
        }
        // Returns true even without a model, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The model handles the key first; super handles it when there is no model or the model
        // returns false.
        return editorModel != null && editorModel.handleKeyInput(KeyConverter.fromKeyEvent(event)) || super.onKeyDown(keyCode, event);
    }

    /** The document's base text size, in pixels. */
    public float getScaleFactor() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, getResources().getDisplayMetrics());
    }

    /** A line or slot of the document was deleted into from its start. */
    public void removeParagraph(ParagraphLayout paragraph) {
        // No null check, so a model must already be set.
        editorModel.removeParagraph(paragraph);
    }

    public void refresh() {
        // Only redraws; a change in content size needs a new layout pass to re-measure and
        // re-scale.
        invalidate();
    }

}
