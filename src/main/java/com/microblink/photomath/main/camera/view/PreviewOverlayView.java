/*
 * Keeps the scan window as fractions of the view's size, so it scales with layout, and converts it
 * to pixels in windowOnView for both drawing and hit-testing. A touch-down near an edge marks that
 * edge, or two at a corner, for dragging. Each move updates the fractions through drag and reports
 * them, and the lift either reports the release or, if nothing moved, counts as a click.
 * dispatchDraw paints the mask and frame before the children, so child views appear above them.
 */
package com.microblink.photomath.main.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.microblink.photomath.R;

/**
 * The viewfinder over the camera preview: a window where the math is read, with the rest dimmed. Dragging one of
 * the window's edges resizes it; the listener hears the window's edges (relative to this view, 0..1) and its
 * rectangle on screen while it changes, and when the finger lets go. A highlighted window has the accent colour.
 */
public class PreviewOverlayView extends FrameLayout {

    public interface RegionChangeListener {
        void onScanRegionCleared();

        void onScanRegionReleased();

        void onRegionChanged(float left, float top, float right, float bottom, Rect rectOnScreen);
    }

    /**
     * Least width and height of the window as a fraction of the view, e.g. 150px in a 1000px-wide
     * view.
     */
    private static final float MIN_SIZE = 0.15f;

    /**
     * Starting window in fractions: 8% to 92% across, 20% to 42% down.
     */
    private final RectF window = new RectF(0.08f, 0.2f, 0.92f, 0.42f);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private RegionChangeListener regionChangeListener;
    private boolean highlighted;
    /** The edges being dragged: left, top, right, bottom. */
    private final boolean[] dragging = new boolean[4];
    private boolean moved;

    public PreviewOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint.setColor(ContextCompat.getColor(context, R.color.preview_mask));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Grab distance around an edge: 32dp, e.g. 96px at density 3.
        touchSlop = 32 * getResources().getDisplayMetrics().density;
        updateFrameColor();
    }

    public void setRegionChangeListener(RegionChangeListener listener) {
        regionChangeListener = listener;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        updateFrameColor();
        invalidate();
    }

    private void updateFrameColor() {
        framePaint.setColor(ContextCompat.getColor(getContext(),
                highlighted ? R.color.preview_frame_highlighted : R.color.white));
    }

    private RectF windowOnView() {
        // Scales fractions to pixels; before layout the size is 0, giving an empty rectangle.
        return new RectF(window.left * getWidth(), window.top * getHeight(),
                window.right * getWidth(), window.bottom * getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF frame = windowOnView();
        // Four strips above, below, left and right of the window cover the rest of the view
        // without overlapping, leaving the window clear.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF frame = windowOnView();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An edge is grabbed only when the touch is within touchSlop of it and within its
                // span widened by touchSlop; a press 10px from the top-left corner sets both the
                // left and top flags, and both edges move together.
                boolean inRows = y > frame.top - touchSlop && y < frame.bottom + touchSlop;
                boolean inColumns = x > frame.left - touchSlop && x < frame.right + touchSlop;
                dragging[0] = inRows && Math.abs(x - frame.left) < touchSlop;
                dragging[1] = inColumns && Math.abs(y - frame.top) < touchSlop;
                dragging[2] = inRows && Math.abs(x - frame.right) < touchSlop;
                dragging[3] = inColumns && Math.abs(y - frame.bottom) < touchSlop;
                // Reset per gesture, so the lift can tell a drag from a tap.
                moved = false;
                // Consuming the down is what makes the view receive the move and up of the same
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dividing by at least 1 avoids infinite fractions on a zero-sized view; points
                // beyond the view are clamped inside drag.
                if (drag(x / Math.max(1, getWidth()), y / Math.max(1, getHeight()))) {
                    moved = true;
                    invalidate();
                    notifyRegionChanged();
                }
                return true;
            // A drag reports the release; a press without movement becomes a click, so a click
            // listener still fires on taps.
            case MotionEvent.ACTION_UP:
                if (moved) {
                    if (regionChangeListener != null) {
                        regionChangeListener.onScanRegionReleased();
                    }
                } else {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the dragged edges to the point, keeping the window in the view and at least the least size. */
    private boolean drag(float x, float y) {
        boolean changed = false;
        if (dragging[0]) {
            // Each edge stays within 0..1 and at least MIN_SIZE from its opposite edge; with right
            // at 0.5, dragging left to 0.4 stops it at 0.35.
            window.left = Math.max(0f, Math.min(x, window.right - MIN_SIZE));
            changed = true;
        }
        if (dragging[1]) {
            window.top = Math.max(0f, Math.min(y, window.bottom - MIN_SIZE));
            changed = true;
        }
        if (dragging[2]) {
            window.right = Math.min(1f, Math.max(x, window.left + MIN_SIZE));
            changed = true;
        }
        if (dragging[3]) {
            window.bottom = Math.min(1f, Math.max(y, window.top + MIN_SIZE));
            changed = true;
        }
        // False when the gesture started away from every edge, so no redraw or report follows.
        return changed;
    }

    private void notifyRegionChanged() {
        if (regionChangeListener == null) {
            return;
        }
        int[] location = new int[2];
        // Offsets the window's pixel rectangle by the view's screen position; a window at left
        // 0.08 of a 1000px view placed at screen x=0 gives a screen left of 80.
        getLocationOnScreen(location);
        RectF frame = windowOnView();
        Rect onScreen = new Rect(Math.round(frame.left) + location[0], Math.round(frame.top) + location[1],
                Math.round(frame.right) + location[0], Math.round(frame.bottom) + location[1]);
        regionChangeListener.onRegionChanged(window.left, window.top, window.right, window.bottom, onScreen);
    }
}
