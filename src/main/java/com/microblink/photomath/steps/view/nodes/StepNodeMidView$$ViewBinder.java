/*
 * Generated ButterKnife binder for StepNodeMidView: it adds the required step-index text view on
 * top of the base equation binding and clears it on unbind.
 */
package com.microblink.photomath.steps.view.nodes;

import android.view.View;

import butterknife.ButterKnife;

import com.microblink.photomath.R;

public class StepNodeMidView$$ViewBinder<T extends com.microblink.photomath.steps.view.nodes.StepNodeMidView>
        extends com.microblink.photomath.steps.view.nodes.StepNodeView$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.steps_node_idx, "field 'mStepIdView'");
        // The view is required and cast to TextView, so a layout that lacks this id or uses
        // another view type fails at bind time.
        target.mStepIdView = finder.castView(view, R.id.steps_node_idx, "field 'mStepIdView'");
    }

    @Override
    public void unbind(final T target) {
        super.unbind(target);

        target.mStepIdView = null;
    }
}
