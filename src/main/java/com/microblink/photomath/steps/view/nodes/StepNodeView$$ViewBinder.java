/*
 * Base ButterKnife binder for every step node: it binds the equation view as optional, and each
 * subclass binder calls this bind and unbind first.
 */
package com.microblink.photomath.steps.view.nodes;

import android.view.View;

import butterknife.ButterKnife;

import com.microblink.photomath.R;

public class StepNodeView$$ViewBinder<T extends com.microblink.photomath.steps.view.nodes.StepNodeView>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;
        // An absent view yields null, which castView passes through, leaving mEquationView null
        // for layouts without an equation.
        view = finder.findOptionalView(source, R.id.steps_node_equation_view, null);
        target.mEquationView = finder.castView(view, R.id.steps_node_equation_view, "field 'mEquationView'");
    }

    @Override
    public void unbind(final T target) {
        target.mEquationView = null;
    }
}
