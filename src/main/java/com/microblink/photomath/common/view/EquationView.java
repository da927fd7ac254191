/*
 * Turns a PhotoMathSolverNode tree and a set of highlighted nodes into a drawable node through
 * EqTreeBuilder, then sizes and positions it inside the view. updateEquation and
 * setEquationDrawable replace the drawable and request layout. onMeasure derives a size from the
 * drawable bounds, the measure specs, the screen size and the optional maximum height. Both
 * onMeasure and onSizeChanged call updateTransform to refresh the shared scale and offsets that
 * onDraw applies. setEqStyle rebuilds the style and renderer and renders the current equation
 * again.
 */
package com.microblink.photomath.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.microblink.photomath.R;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.secured.EqNode;
import com.microblink.secured.EqTreeBuilder;
import com.microblink.secured.EquationStyle;
import com.microblink.secured.NodeBounds;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws an equation, optionally with highlighted nodes, scaled down to fit the available space.
 */
public class EquationView extends View {

    private PhotoMathSolverNode equation;

    private EqTreeBuilder renderer;
    private EqNode drawable;

    private EquationStyle style;

    private Set<PhotoMathSolverNode> highlightedNodes;

    private int mGravity;
    private int maxHeight;

    /**
     * Uniform scale and drawing origin written by updateTransform and read by onDraw; the scale
     * never exceeds 1.
     */
    private float scale;
    private float offsetX;
    private float offsetY;
    private boolean drawCached = false;

    /**
     * Offscreen copy of the drawable, created once by drawCachedEquation and reused on later
     * draws.
     */
    private Bitmap mBitmap;

    public EquationView(Context context) {
        super(context);
        initAttributes(null, 0);
    }


    public EquationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public EquationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EquationView,
                defStyle, 0);
        mGravity = array.getInteger(R.styleable.EquationView_android_gravity,
                Gravity.CENTER);
        // A maximum height of 0 turns off the height limit in onMeasure; gravity defaults to
        // centered.
        maxHeight = array.getDimensionPixelSize(R.styleable.EquationView_eqViewMaxHeight, 0);
        style = new EquationStyle(array, metrics);
        array.recycle();

        renderer = new EqTreeBuilder(getContext(), style);

        if (!isInEditMode()) {
            // render into an offscreen hardware layer
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void setHighlightColorIndex(int index) {
        style.setHighlightColorIndex(index);
    }


    public void setEquation(PhotoMathSolverNode equation) {
        // Passing a new set means updateEquation always sees a change and rebuilds, even for the
        // same equation.
        updateEquation(equation, new HashSet<PhotoMathSolverNode>());
    }

    public void setEqStyle(@StyleRes int styleId) {
        TypedArray array = getContext().obtainStyledAttributes(styleId, R.styleable.EquationView);
        style = new EquationStyle(array, getResources().getDisplayMetrics());
        array.recycle();
        renderer = new EqTreeBuilder(getContext(), style);
        PhotoMathSolverNode incosistentNode = equation;
        // Clearing the field makes updateEquation treat the old equation as new, so it is rebuilt
        // with the new renderer even when the highlight set is the same instance.
        equation = null;
        updateEquation(incosistentNode, highlightedNodes == null ? new HashSet<PhotoMathSolverNode>() : highlightedNodes);
    }

    public void updateEquation(PhotoMathSolverNode equation, Set<PhotoMathSolverNode> highlightedNodes) {
        // Compares references only, so changing the contents of the same highlight set and passing
        // it again does not rebuild.
        if (this.equation != equation || highlightedNodes != this.highlightedNodes) {
            this.equation = equation;
            this.highlightedNodes = highlightedNodes;
            this.drawable = renderer.build(this.equation, this.highlightedNodes);
            invalidate();
            requestLayout();
        }
    }

    /**
     * Shows the given drawable resource instead of an equation.
     */
    public void setEquationDrawable(@DrawableRes int resourceId) {
        this.equation = null;
        this.highlightedNodes = null;
        this.drawable = renderer.buildDrawable(resourceId);
        invalidate();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingX = getPaddingLeft() + getPaddingRight();
        int paddingY = getPaddingTop() + getPaddingBottom();

        if (drawable == null) {
            // With nothing to draw, the view takes up only its padding.
            setMeasuredDimension(paddingX, paddingY);
        } else {
            NodeBounds bounds = drawable.getBounds();
            float width = bounds.width;
            float height = bounds.height;

            boolean freeHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
            boolean freeWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;

            // calculate desired dimensions
            int desiredWidth = (int) Math.ceil(width) + paddingX;
            int desiredHeight = (int) Math.ceil(height) + paddingY;

            // prepare output value
            int finalWidth = resolveSize(desiredWidth, widthMeasureSpec);
            // resolveSize keeps the desired size under UNSPECIFIED, caps it at the spec size under
            // AT_MOST and uses the spec size under EXACTLY.
            int finalHeight = resolveSize(desiredHeight, heightMeasureSpec);

            // limit to twice the screen dimensions
            if (freeHeight) {
                // An unconstrained dimension is still capped at twice the screen size, which makes
                // the fit step below scale down very large equations.
                finalHeight = Math.min(2 * getResources().getDisplayMetrics().heightPixels, finalHeight);
            }
            if (freeWidth) {
                finalWidth = Math.min(2 * getResources().getDisplayMetrics().widthPixels, finalWidth);
            }

            // limit to maximum height
            if (maxHeight != 0 && height > maxHeight / 2) {
                // above maxHeight/2, use progressively more restrictive asymptotic function until maxHeight is approached
                int shift = maxHeight / 2;
                // Example: with maxHeight 200 the shift is 100, and content 200 high gives 100 +
                // 100 × (1 − e^−1) ≈ 163. Taller content approaches 200 but never reaches it, and
                // content up to 100 high is not limited.
                int restrictedHeight = (int) (shift + shift * (1 - Math.exp(-(height - shift) / shift)));
                finalHeight = Math.min(finalHeight, restrictedHeight);
            }

            // if desired dimensions don't fit to specified dimensions
            if (finalWidth < desiredWidth || finalHeight < desiredHeight) {
                // calculate fitting scale for each dimension
                float wFitScale = (finalWidth - paddingX) / width;
                // Example: content 400 by 100, no padding and a final size of 200 by 100 give
                // wFitScale 0.5 and hFitScale 1. Width is the tighter limit, so finalHeight
                // shrinks to 50 and the aspect ratio is kept.
                float hFitScale = (finalHeight - paddingY) / height;
                // if horizontal scale is more restrictive
                if (wFitScale < hFitScale) {
                    // finalWidth stays the same
                    // adjust height based on horizontal scale
                    finalHeight = paddingY + (int) (height * wFitScale);
                } else {
                    // finalHeight stays the same
                    // adjust width based on vertical scale
                    finalWidth = paddingX + (int) (width * hFitScale);
                }
            }
            setMeasuredDimension(finalWidth, finalHeight);
            // Computed from the measured size here; onSizeChanged computes it again from the size
            // that layout actually assigns.
            updateTransform(finalWidth, finalHeight);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform(w, h);
    }


    private void updateTransform(int w, int h) {
        // compute usable area
        int targetWidth = w - getPaddingLeft() - getPaddingRight();
        int targetHeight = h - getPaddingTop() - getPaddingBottom();

        // calculate drawable bounds and uniform scale that fits in usable area
        NodeBounds NodeBounds;
        if (drawable != null) {
            NodeBounds = drawable.getBounds();
        } else {
            // Without a drawable, a unit box gives the divisions below a nonzero divisor.
            NodeBounds = new NodeBounds(1f, 1f);
        }
        // The smaller ratio makes both dimensions fit: a 100 by 50 area for 200 by 50 content
        // gives min(0.5, 1) = 0.5.
        scale = Math.min(targetWidth / NodeBounds.width, targetHeight / NodeBounds.height);
        // don't scale images up
        if (scale > 1) {
            scale = 1f;
        }
        // horizontal gravity
        int h_g = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        offsetX = getPaddingLeft();
        // Only RIGHT and CENTER_HORIZONTAL move the origin; any other horizontal gravity keeps it
        // at the left padding.
        if (h_g == Gravity.RIGHT) {
            offsetX = getPaddingLeft() + targetWidth - scale * NodeBounds.width;
        } else if (h_g == Gravity.CENTER_HORIZONTAL) {
            offsetX = getPaddingLeft() + (targetWidth - scale * NodeBounds.width) / 2f;
        }

        // always centered vertically
        offsetY = getPaddingTop() + (targetHeight - scale * NodeBounds.height) / 2f;
        // Moving the origin by the scaled top of the bounds, the same shift drawCachedEquation
        // applies, centers the bounds box rather than the drawing origin.
        offsetY += scale * NodeBounds.top;
        // The pivot for view transforms sits at the horizontal middle of the drawn content and at
        // its drawing origin.
        setPivotX(offsetX + (scale * NodeBounds.width) / 2f);
        setPivotY(offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            // save and restore keep this translate and scale from affecting later drawing on the
            // same canvas.
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            if (drawCached) {
                drawCachedEquation(canvas);
            } else {
                drawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    private void drawCachedEquation(Canvas canvas) {
        NodeBounds bounds = drawable.getBounds();
        if (mBitmap == null) {
            // The bitmap is sized to the bounds rounded up and filled only once; translating by
            // top moves the content into the bitmap's area.
            mBitmap = Bitmap.createBitmap((int) Math.ceil(bounds.width), (int) Math.ceil(bounds.height), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(mBitmap);
            cv.translate(0f, bounds.top);
            drawable.draw(cv);
        }
        // Drawing at −top undoes that shift, so on the already transformed canvas the bitmap lands
        // where drawing the node directly would put it.
        canvas.drawBitmap(mBitmap, 0f, -bounds.top, null);
    }
}
