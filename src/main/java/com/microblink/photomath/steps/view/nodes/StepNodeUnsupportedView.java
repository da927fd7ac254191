/*
 * Unsupported-input row of the steps list, built by StepNodeView.createUnsupportedNode, with no
 * state or behavior of its own.
 */
package com.microblink.photomath.steps.view.nodes;

import android.content.Context;
import android.util.AttributeSet;

public class StepNodeUnsupportedView extends StepNodeView {

    public StepNodeUnsupportedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StepNodeUnsupportedView(final Context context, final AttributeSet attrs,
                                   final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns 0 here and below; the base class reads these ids only when an equation view was
     * bound.
     */
    @Override
    protected int getDefaultEqStyleId() {
        return 0;
    }

    @Override
    protected int getEqStyleHighlighted() {
        return 0;
    }
}
