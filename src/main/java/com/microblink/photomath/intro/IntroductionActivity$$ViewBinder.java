/*
 * Looks up the views of the introduction screen's layout by resource ID and stores them in the
 * fields of an IntroductionActivity. It also attaches click handlers that forward taps to the
 * activity's methods. bind must run after the layout exists and before the activity reads those
 * fields; unbind later sets the fields back to null. The Finder does every lookup against the same
 * source object.
 */
package com.microblink.photomath.intro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.microblink.photomath.R;
import com.microblink.photomath.main.camera.view.PreviewOverlayView;
import com.microblink.photomath.main.camera.view.ResultViewPager;

/**
 * Generic in T, so that one binder also serves subclasses of IntroductionActivity. It writes their
 * fields and calls their methods directly, so those members must not be private.
 */
public class IntroductionActivity$$ViewBinder<T extends IntroductionActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each step finds a view, then assigns it or attaches a listener. findRequiredView fails with
     * an error naming the description string when the ID is missing, so a layout lacking any
     * required ID stops binding at that step.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.intro_formulas, "field 'mIntroFormulas'");
        // castView converts the found View to the field's declared type and reports the
        // description if the types do not match.
        target.mIntroFormulas = finder.castView(view, R.id.intro_formulas, "field 'mIntroFormulas'");
        view = finder.findRequiredView(source, R.id.results_view, "field 'mResultViewPager'");
        target.mResultViewPager = finder.castView(view, R.id.results_view, "field 'mResultViewPager'");
        // Only this lookup is optional, so a layout without results_view_holder is accepted and
        // the holder field may be left null; readers of mResultViewPagerHolder must allow for
        // that.
        view = finder.findOptionalView(source, R.id.results_view_holder, null);
        target.mResultViewPagerHolder = finder.castView(view, R.id.results_view_holder, "field 'mResultViewPagerHolder'");
        // The description names both the field and the method, because a missing view would break
        // both bindings.
        view = finder.findRequiredView(source, R.id.intro_get_started_button, "field 'mGetStartedButton' and method 'getStarted'");
        target.mGetStartedButton = finder.castView(view, R.id.intro_get_started_button, "field 'mGetStartedButton'");
        // The debouncing listener drops rapid repeat clicks, so one double tap does not run
        // getStarted twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.getStarted();
            }
        });
        view = finder.findRequiredView(source, R.id.intro_replay_button, "field 'mReplayButton' and method 'replay'");
        // Assigned without a cast, so the field holds a plain View.
        target.mReplayButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                // Unlike getStarted, replay receives the clicked view as an argument.
                target.replay(v);
            }
        });
        // The container has its own listener. A tap inside it that no child consumes calls
        // onClickIntroFinished; taps on child buttons with their own listeners go to those buttons
        // instead.
        view = finder.findRequiredView(source, R.id.intro_buttons_container, "field 'mIntroButtonsContainer' and method 'onClickIntroFinished'");
        target.mIntroButtonsContainer = finder.castView(view, R.id.intro_buttons_container, "field 'mIntroButtonsContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickIntroFinished();
            }
        });
        view = finder.findRequiredView(source, R.id.intro_welcome, "field 'mWelcomeOverlay'");
        target.mWelcomeOverlay = view;
        view = finder.findRequiredView(source, R.id.intro_welcome_background, "field 'mWelcomeBackground'");
        target.mWelcomeBackground = view;
        view = finder.findRequiredView(source, R.id.intro_welcome_content, "field 'mWelcomeContent'");
        target.mWelcomeContent = view;
        view = finder.findRequiredView(source, R.id.intro_welcome_logo, "field 'mWelcomeLogo'");
        target.mWelcomeLogo = view;
        view = finder.findRequiredView(source, R.id.intro_welcome_begin, "field 'mWelcomeBegin' and method 'begin'");
        target.mWelcomeBegin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.begin(v);
            }
        });
        view = finder.findRequiredView(source, R.id.intro_welcome_skip, "field 'mWelcomeSkip' and method 'skip'");
        target.mWelcomeSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.skip(v);
            }
        });
        view = finder.findRequiredView(source, R.id.intro_welcome_buttons, "field 'mWelcomeButtons'");
        target.mWelcomeButtons = view;
        view = finder.findRequiredView(source, R.id.preview_overlay, "field 'mViewfinderLayout'");
        // Cast to the field's declared type, which may be a subclass such as the imported overlay
        // view.
        target.mViewfinderLayout = finder.castView(view, R.id.preview_overlay, "field 'mViewfinderLayout'");
        view = finder.findRequiredView(source, R.id.preview_overlay_mid, "field 'mPreviewOverlayMid'");
        target.mPreviewOverlayMid = finder.castView(view, R.id.preview_overlay_mid, "field 'mPreviewOverlayMid'");
        view = finder.findRequiredView(source, R.id.mascotte_message, "field 'mMascotteMessage'");
        target.mMascotteMessage = view;
        view = finder.findRequiredView(source, R.id.mascotte_icon, "field 'mMascotteIcon'");
        target.mMascotteIcon = view;
        view = finder.findRequiredView(source, R.id.intro_close_button, "field 'mCloseButton' and method 'close'");
        target.mCloseButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.close();
            }
        });
        view = finder.findRequiredView(source, R.id.intro_touch_emulator, "field 'mTouchEmulatorView'");
        target.mTouchEmulatorView = view;
        // Looked up only so a listener can be attached; no field keeps it, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.intro_click_event_collector, "method 'onClickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickEvent();
            }
        });
    }

    /**
     * Clears the same 19 fields that bind assigned, including the optional holder. Afterward the
     * target's view fields are null until bind runs again.
     */
    @Override public void unbind(T target) {
        target.mIntroFormulas = null;
        target.mResultViewPager = null;
        target.mResultViewPagerHolder = null;
        target.mGetStartedButton = null;
        target.mReplayButton = null;
        target.mIntroButtonsContainer = null;
        target.mWelcomeOverlay = null;
        target.mWelcomeBackground = null;
        target.mWelcomeContent = null;
        target.mWelcomeLogo = null;
        target.mWelcomeBegin = null;
        target.mWelcomeSkip = null;
        target.mWelcomeButtons = null;
        target.mViewfinderLayout = null;
        target.mPreviewOverlayMid = null;
        target.mMascotteMessage = null;
        target.mMascotteIcon = null;
        target.mCloseButton = null;
        target.mTouchEmulatorView = null;
    }
}
