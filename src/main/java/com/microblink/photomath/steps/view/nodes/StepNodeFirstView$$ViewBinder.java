/*
 * Generated ButterKnife binder for StepNodeFirstView: after the base binder sets the equation
 * view, it looks up the message view and wires the edit button to editEquation.
 */
package com.microblink.photomath.steps.view.nodes;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.microblink.photomath.R;

public class StepNodeFirstView$$ViewBinder<T extends com.microblink.photomath.steps.view.nodes.StepNodeFirstView>
        extends com.microblink.photomath.steps.view.nodes.StepNodeView$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        super.bind(finder, target, source);

        View view;
        // This is a required lookup, so bind fails with an error naming this field if the inflated
        // layout lacks the id.
        view = finder.findRequiredView(source, R.id.giac_excuse_message_view, "field 'mGiacExcuseView'");
        target.mGiacExcuseView = view;

        view = finder.findRequiredView(source, R.id.steps_action_edit, "method 'editEquation'");
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // a quick double tap calls editEquation once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.editEquation();
            }
        });
    }

    @Override
    public void unbind(final T target) {
        super.unbind(target);

        target.mGiacExcuseView = null;
    }
}
