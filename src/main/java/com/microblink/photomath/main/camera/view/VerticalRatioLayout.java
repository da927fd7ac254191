/*
 * Stacks exactly two children bottom-up: child 0 sits on the bottom padding and child 1 sits above
 * it, separated by the ratioSpacing gap. When their natural heights do not fit, onMeasure shrinks
 * both by the same ratio so they fill the space; otherwise they keep their own heights. Any other
 * child count throws UnsupportedOperationException in both measure and layout.
 */
package com.microblink.photomath.main.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.photomath.R;

public class VerticalRatioLayout extends ViewGroup {

    /**
     * Vertical gap in pixels between the two children, from the ratioSpacing attribute, default 0.
     */
    private int spacing;

    public VerticalRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public VerticalRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalRatioLayout, defStyleAttr, 0);
        spacing = styledAttributes.getDimensionPixelSize(R.styleable.VerticalRatioLayout_ratioSpacing, 0);
        styledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite its name, this holds only the sum of the top and bottom padding.
        final int availableHeight = getPaddingTop() + getPaddingBottom();
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final boolean isZeroMeasured = width == 0 || height == 0;
        // With a zero width or height the children are not measured at all and the given size is
        // taken as is.
        if (isZeroMeasured) {
            setMeasuredDimension(width, height);
            return;
        }
        final int availableWidth = width - getPaddingLeft() - getPaddingRight();

        if (getChildCount() == 2) {
            final View firstChild = getChildAt(1);
            final View secondChild = getChildAt(0);
            measureChild(firstChild, widthMeasureSpec, heightMeasureSpec);
            measureChild(secondChild, widthMeasureSpec, heightMeasureSpec);
            final int firstPartHeight = firstChild.getMeasuredHeight();
            final int secondPartHeight = secondChild.getMeasuredHeight();
            final int maxAvailableHeight = height - spacing - availableHeight;
            // Example: height 1000, no padding, spacing 20, children 600 and 400 give 980 / 1000 =
            // 0.98, so they are remeasured at 588 and 392 and the layout reports 1000. Content
            // that already fits gives a ratio of 1.
            final float ratio = Math.min(1f, (float) maxAvailableHeight / (firstPartHeight + secondPartHeight));
            if (ratio < 1f) {
                // The shrunk heights keep the parent's measure modes, and the width is cut down to
                // the width inside the padding.
                final int firstFixedHeight = MeasureSpec.makeMeasureSpec((int) Math.floor(firstPartHeight * ratio), MeasureSpec.getMode(heightMeasureSpec));
                final int secondFixedHeight = MeasureSpec.makeMeasureSpec((int) Math.floor(ratio * secondPartHeight), MeasureSpec.getMode(heightMeasureSpec));
                firstChild.measure(
                        MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.getMode(widthMeasureSpec)),
                        firstFixedHeight);
                secondChild.measure(
                        MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.getMode(widthMeasureSpec)),
                        secondFixedHeight);
            }
            // The layout's height is the children's final heights plus spacing and padding, so
            // when they fit it can be shorter than the offered height.
            setMeasuredDimension(width, availableHeight + secondChild.getMeasuredHeight() + spacing + firstChild.getMeasuredHeight());
        } else {
            throw new UnsupportedOperationException("This ViewGroup has to have two children");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 2) {
            final View secondChild = getChildAt(0);
            // Child 0's top is chosen so its bottom edge rests on the bottom padding.
            final int secondPartTopMargin = getMeasuredHeight() - getPaddingBottom() - secondChild.getMeasuredHeight();
            secondChild.layout(getPaddingLeft(), secondPartTopMargin,
                    getPaddingLeft() + secondChild.getMeasuredWidth(),
                    secondPartTopMargin + secondChild.getMeasuredHeight());
            final View firstProp = getChildAt(1);
            // Child 1 ends spacing pixels above child 0's top.
            final int firstPartTopMargin = secondPartTopMargin - spacing - firstProp.getMeasuredHeight();
            firstProp.layout(getPaddingLeft(), firstPartTopMargin,
                    getPaddingLeft() + firstProp.getMeasuredWidth(),
                    firstPartTopMargin + firstProp.getMeasuredHeight());
        } else {
            throw new UnsupportedOperationException("This ViewGroup has to have two children");
        }
    }

}
