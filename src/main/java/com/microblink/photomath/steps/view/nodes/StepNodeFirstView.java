/*
 * First node of the steps list: it shows the starting equation in the first-node styles, toggles a
 * message view through setIsGiac, and sends edit-button taps to the owning StepsLinearLayout.
 */
package com.microblink.photomath.steps.view.nodes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.microblink.photomath.R;

public class StepNodeFirstView extends StepNodeView {

    @Bind(R.id.giac_excuse_message_view)
    View mGiacExcuseView;

    @OnClick(R.id.steps_action_edit)
    void editEquation() {
        layout.onEditEquationClicked();
    }

    public StepNodeFirstView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StepNodeFirstView(final Context context, final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getDefaultEqStyleId() {
        return R.style.Steps_Eq_First_Default;
    }

    @Override
    protected int getEqStyleHighlighted() {
        return R.style.Steps_Eq_First_Highlighted;
    }

    /**
     * true shows the message view; false uses GONE, so the view takes no space in the layout.
     */
    public void setIsGiac(final boolean isGiac) {
        mGiacExcuseView.setVisibility(isGiac ? View.VISIBLE : View.GONE);
    }
}
