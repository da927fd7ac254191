/*
 * Generated ButterKnife binder for StepNodeLastView: after the base binder runs, it binds the
 * alternative equation view and its holder, and unbind clears both.
 */
package com.microblink.photomath.steps.view.nodes;

import android.view.View;

import butterknife.ButterKnife;

import com.microblink.photomath.R;

public class StepNodeLastView$$ViewBinder<T extends com.microblink.photomath.steps.view.nodes.StepNodeLastView>
        extends com.microblink.photomath.steps.view.nodes.StepNodeView$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.steps_node_equation_view_alt, "field 'mAltNodeView'");
        // castView checks the found view against the field type, so a layout with a different view
        // class under this id fails at bind time rather than later.
        target.mAltNodeView = finder.castView(view, R.id.steps_node_equation_view_alt, "field 'mAltNodeView'");

        view = finder.findRequiredView(source, R.id.steps_node_alt_holder, "field 'mAltNodeHolderView'");
        target.mAltNodeHolderView = finder.castView(view, R.id.steps_node_alt_holder, "field 'mAltNodeHolderView'");
    }

    @Override
    public void unbind(final T target) {
        super.unbind(target);

        target.mAltNodeView = null;
        target.mAltNodeHolderView = null;
    }
}
