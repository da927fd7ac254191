/*
 * Connects a StepsPromptView to its inflated children. bind looks up each required child by id,
 * casts it into the target's public field, and gives the text and both buttons debounced click
 * listeners that forward to the target's handlers. unbind clears the same four fields. bind has to
 * run before any handler fires, because the handlers read these fields.
 */
package com.microblink.photomath.steps.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.microblink.photomath.R;

public class StepsPromptView$$ViewBinder<T extends StepsPromptView> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The one looked-up view both fills the field and receives the listener. The description
    // string names what needed this id, so the error for a missing child can say which binding
    // failed.
    view = finder.findRequiredView(source, R.id.steps_prompt_text, "field 'mTextView' and method 'onClickText'");
    target.mTextView = finder.castView(view, R.id.steps_prompt_text, "field 'mTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickText();
      }
    });
    // The subtext is only stored in its field; it gets no click listener.
    target.mSubTextView = finder.castView(finder.<View>findRequiredView(source, R.id.steps_prompt_subtext, "field 'mSubTextView'"), R.id.steps_prompt_subtext, "field 'mSubTextView'");
    view = finder.findRequiredView(source, R.id.steps_prompt_button_left, "field 'mLeftButton' and method 'onClickButton'");
    target.mLeftButton = finder.castView(view, R.id.steps_prompt_button_left, "field 'mLeftButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam hands the clicked view over as a Button, so both buttons can share
        // onClickButton, which tells them apart by comparing identity with mLeftButton and
        // mRightButton.
        target.onClickButton(
          finder.<Button>castParam(clicked, "doClick", 0, "onClickButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.steps_prompt_button_right, "field 'mRightButton' and method 'onClickButton'");
    target.mRightButton = finder.castView(view, R.id.steps_prompt_button_right, "field 'mRightButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickButton(
          finder.<Button>castParam(clicked, "doClick", 0, "onClickButton", 0));
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After unbind, these fields are null, so a handler that runs later would find no views.
    target.mTextView = null;
    target.mSubTextView = null;
    target.mLeftButton = null;
    target.mRightButton = null;
  }
}
