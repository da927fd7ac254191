/*
 * Last node of the steps list: it shows the final equation in the last-node styles, plus an
 * optional alternative equation inside its own holder view, set through setAltNode.
 */
package com.microblink.photomath.steps.view.nodes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.microblink.photomath.R;
import com.microblink.photomath.common.view.EquationView;
import com.microblink.results.photomath.PhotoMathSolverNode;

public class StepNodeLastView extends StepNodeView {

    @Bind(R.id.steps_node_equation_view_alt)
    EquationView mAltNodeView;
    @Bind(R.id.steps_node_alt_holder)
    ViewGroup mAltNodeHolderView;

    public StepNodeLastView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StepNodeLastView(final Context context, final AttributeSet attrs,
                            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The equation view is given altNode even when it is null; only the holder decides visibility,
     * collapsing to GONE for null and showing for any non-null node.
     */
    public void setAltNode(final PhotoMathSolverNode altNode) {
        mAltNodeView.setEquation(altNode);
        mAltNodeHolderView.setVisibility(altNode == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getDefaultEqStyleId() {
        return R.style.Steps_Eq_Last_Default;
    }

    @Override
    protected int getEqStyleHighlighted() {
        return R.style.Steps_Eq_Last_Highlighted;
    }
}
