/*
 * Binds StepsActivity's view fields to the views in its inflated layout, found by id, and makes
 * the footer's next and previous buttons call the activity's nextStep and previousStep. bind must
 * run before the activity reads any of these fields, and unbind clears them again afterwards.
 */
package com.microblink.photomath.steps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.microblink.photomath.R;
import com.microblink.photomath.steps.view.StepsLinearLayout;
import com.microblink.photomath.steps.view.StepsPromptView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class StepsActivity$$ViewBinder<T extends StepsActivity> implements ButterKnife.ViewBinder<T> {
                  /**
                   * Looks up each id on source. Fields typed narrower than View go through
                   * castView; the two curtains and the two navigation buttons are assigned as
                   * plain Views. The description string names the field, and the method where
                   * there is one, for the error raised when a required id is absent.
                   */
                  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
                    View view;
    view = finder.findRequiredView(source, R.id.steps_navigation_footer, "field 'mNavigationFooter'");
    target.mNavigationFooter = finder.castView(view, R.id.steps_navigation_footer, "field 'mNavigationFooter'");
    view = finder.findRequiredView(source, R.id.steps_container, "field 'mStepsContainer'");
    target.mStepsContainer = finder.castView(view, R.id.steps_container, "field 'mStepsContainer'");
    view = finder.findRequiredView(source, R.id.steps_upper_curtain, "field 'mUpperCurtain'");
    target.mUpperCurtain = view;
    view = finder.findRequiredView(source, R.id.steps_lower_curtain, "field 'mLowerCurtain'");
    target.mLowerCurtain = view;
    view = finder.findRequiredView(source, R.id.steps_scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.steps_scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.steps_navigation_footer_next_step, "field 'mNavigationNext' and method 'nextStep'");
    target.mNavigationNext = view;
    // The debouncing listener drops a click that arrives too soon after the previous one. The
    // activity's own 500 ms lock then paces the clicks that get through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.steps_navigation_footer_previous_step, "field 'mNavigationPrevious' and method 'previousStep'");
    target.mNavigationPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.previousStep();
      }
    });
    view = finder.findRequiredView(source, R.id.steps_prompt, "field 'mStepsPromptView'");
    target.mStepsPromptView = finder.castView(view, R.id.steps_prompt, "field 'mStepsPromptView'");
                  }
                  /**
                   * Nulls the eight fields that bind assigned, so the activity stops referencing
                   * them. The click listeners stay attached to the views.
                   */
                  @Override public void unbind(T target) {
                    target.mNavigationFooter = null;
    target.mStepsContainer = null;
    target.mUpperCurtain = null;
    target.mLowerCurtain = null;
    target.mScrollView = null;
    target.mNavigationNext = null;
    target.mNavigationPrevious = null;
    target.mStepsPromptView = null;
                  }
}
