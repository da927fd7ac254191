/*
 * Intermediate step node: besides the equation styles, it shows a numbered circle whose text color
 * and background follow the highlight state. setIdx writes the step number into both the circle
 * and the equation view's tag.
 */
package com.microblink.photomath.steps.view.nodes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.Bind;

import com.microblink.photomath.R;

public class StepNodeMidView extends StepNodeView {

    @Bind(R.id.steps_node_idx)
    TextView mStepIdView;

    public StepNodeMidView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StepNodeMidView(final Context context, final AttributeSet attrs,
                           final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyDefaultStyle() {
        mStepIdView.setTextColor(getResources().getColor(R.color.steps_card_index_text_color));
        mStepIdView.setBackgroundResource(R.drawable.steps_circle_default);
        super.applyDefaultStyle();
    }

    @Override
    protected void applyLeftHighlight() {
        mStepIdView.setTextColor(getResources().getColor(R.color.steps_card_index_text_color));
        mStepIdView.setBackgroundResource(R.drawable.steps_circle_default);
        super.applyLeftHighlight();
    }

    @Override
    protected void applyRightHighlight() {
        super.applyRightHighlight();
        mStepIdView.setTextColor(getResources().getColor(R.color.steps_card_index_text_color_highlighted));
        mStepIdView.setBackgroundResource(R.drawable.steps_circle_highlighted);
    }

    /**
     * For idx 3, the circle reads "3" and the equation view, if bound, gets the boxed Integer 3 as
     * its tag.
     */
    public void setIdx(final int idx) {
        mStepIdView.setText(String.valueOf(idx));
        if (mEquationView != null) {
            mEquationView.setTag(idx);
        }
    }

    @Override
    protected int getDefaultEqStyleId() {
        return R.style.Steps_Eq_Mid_Default;
    }

    @Override
    protected int getEqStyleHighlighted() {
        return R.style.Steps_Eq_Mid_Highlighted;
    }
}
