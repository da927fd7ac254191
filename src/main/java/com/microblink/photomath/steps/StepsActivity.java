/*
 * Shows the step-by-step solution of a PhotoMathResult that arrives in the Intent extra "result".
 * The result is handed to the prompt view and to the StepsLinearLayout, which calls back through
 * OnStepsListener to show or hide the navigation footer, scroll a region into view, enable the
 * buttons and reopen the main screen. Footer taps queue a direction, and processPendingNavigation
 * performs it and then locks navigation for 500 ms. The resumed and navigationLocked flags are
 * shared with onResume and onPause. On first use, two tooltips are anchored one second after
 * creation.
 */
package com.microblink.photomath.steps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.common.view.tooltip.Tooltip;
import com.microblink.photomath.main.MainActivity;
import com.microblink.photomath.steps.view.StepsLinearLayout;
import com.microblink.photomath.steps.view.StepsPromptView;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.secured.AnalyticsTracker;
import com.microblink.secured.Logger;
import com.microblink.secured.ViewAnimator;

import java.io.InputStream;

public class StepsActivity extends AppCompatActivity implements StepsLinearLayout.OnStepsListener {

    /**
     * The direction of the footer tap waiting to be performed.
     */
    private enum StepDirection {
        NEXT_STEP,
        PREVIOUS_STEP
    }

    @Bind(R.id.steps_navigation_footer)
    ViewGroup mNavigationFooter;
    @Bind(R.id.steps_container)
    StepsLinearLayout mStepsContainer;
    @Bind(R.id.steps_upper_curtain)
    View mUpperCurtain;
    @Bind(R.id.steps_lower_curtain)
    View mLowerCurtain;
    @Bind(R.id.steps_scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.steps_navigation_footer_next_step)
    View mNavigationNext;
    @Bind(R.id.steps_navigation_footer_previous_step)
    View mNavigationPrevious;
    @Bind(R.id.steps_prompt)
    StepsPromptView mStepsPromptView;

    private PhotoMathResult result;

    private boolean navigationPending = false;
    /**
     * Holds the latest tapped direction not yet performed, or null if there is none. A tap made
     * while navigation is locked overwrites the previous one, so only the last tap in a locked
     * window runs.
     */
    private StepDirection pendingDirection = null;

    /**
     * Set when a step is performed. It is cleared 500 ms later if the activity is still resumed,
     * or otherwise by onResume.
     */
    private boolean navigationLocked = false;
    /**
     * True between onResume and onPause. The delayed unlock in processPendingNavigation reads it.
     */
    private boolean resumed;

    /**
     * The footer's bottom margin as inflated, captured in onCreate before any animation rewrites
     * params.bottomMargin. Both footer animations offset from this value.
     */
    private int footerBottomMargin;

    /**
     * Casts context to Activity, so callers must pass an Activity. The result travels as a
     * parcelable extra under the key "result".
     */
    public static void launch(Context context, PhotoMathResult result) {
        Intent intent = new Intent(context, StepsActivity.class);

        intent.putExtra("result", result);
        ActivityCompat.startActivity((Activity) context, intent, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackScreen(AnalyticsTracker.ScreenName.SCREEN_STEPS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        // An unlock that fell due while paused did not run, so navigation is unlocked here.
        navigationLocked = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.steps_activity);
        // Must precede every use of the bound fields below.
        ButterKnife.bind(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        this.result = getIntent().getParcelableExtra("result");

        // On an emulator, a missing result is replaced by solving a fixed expression. On a device,
        // a warning is logged and the null result is still passed to both views.
        if (this.result == null) {
            if (PhotoMath.isEmulator()) {
                this.result = PhotoMath.getSolver().solveExpression(
                        PhotoMath.getSolver().convertInfixToPrefix("x^2+2x+1+2a/a=2a/a"));
            } else {
                Logger.w(this, "PMResult is null");
            }
        }

        mStepsPromptView.setResult(result);
        mStepsContainer.setResult(result, this);

        // Read before showNavigationFooter or hideNavigationFooter changes the margin, so the
        // resting value is kept.
        footerBottomMargin = ((CoordinatorLayout.LayoutParams) mNavigationFooter.getLayoutParams()).bottomMargin;

        if (PhotoMath.isFirstUse(PhotoMath.ScreenType.STEPS)) {
            final Tooltip tooltip = Tooltip.create(this);

            // The one-second delay gives the container time to lay out its step views before
            // tooltips are anchored to them.
            mStepsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Anchor the first tooltip
                    tooltip.addStep(
                            mStepsContainer.findViewById(R.id.steps_action_edit),
                            getResources().getString(R.string.tooltip_steps_edit),
                            null,
                            Gravity.BOTTOM);

                    // Anchor the next tooltip
                    View anchorView = mStepsContainer.findViewWithTag(2);

                    // Prefers the view tagged with the Integer 2. If there is none, it falls back
                    // to the equation view inside the steps_node_last step.
                    if (anchorView == null) {
                        anchorView = findEquationView(R.id.steps_node_last);
                    }

                    // As a last resort the container's last child is the anchor. Either way, the
                    // second tooltip is added and show() displays the sequence.
                    if (anchorView == null) {
                        anchorView = mStepsContainer.getChildAt(mStepsContainer.getChildCount() - 1);

                        tooltip.addStep(anchorView,
                                getResources().getString(R.string.tooltip_steps_step),
                                null,
                                Gravity.BOTTOM).show();
                    } else {
                        tooltip.addStep(anchorView,
                                getResources().getString(R.string.tooltip_steps_step),
                                null,
                                Gravity.BOTTOM).show();
                    }
                }

                // Searches the whole activity window for stepId, then searches that node for its
                // equation view. Returns null if either lookup fails.
                public View findEquationView(@IdRes int stepId) {
                    View stepNode = findViewById(stepId);

                    if (stepNode == null) {
                        return null;
                    }

                    return stepNode.findViewById(R.id.steps_node_equation_view);
                }
            }, 1000);
        }
    }

    @Override
    public void openMainScreen() {
        MainActivity.startWithResult(StepsActivity.this, result);
    }

    @Override
    public View getLowerCurtain() {
        return mLowerCurtain;
    }

    @Override
    public View getUpperCurtain() {
        return mUpperCurtain;
    }

    @Override
    public void showNavigationFooter() {
        // With both buttons disabled, the footer stays hidden.
        if (!mNavigationNext.isEnabled() && !mNavigationPrevious.isEnabled()) return;

        mNavigationFooter.setVisibility(View.VISIBLE);

        if (mNavigationNext.isEnabled()) {
            ViewAnimator.highlight(mNavigationNext);
        }

        if (mNavigationPrevious.isEnabled()) {
            ViewAnimator.highlight(mNavigationPrevious);
        }

        // Measures at the parent's exact width with an unspecified height, so the measured height
        // is known even while the footer is GONE.
        mNavigationFooter.measure(View.MeasureSpec.makeMeasureSpec(((View) mNavigationFooter.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mNavigationFooter.getLayoutParams();

        // Example: a measured height of 120 and a resting margin of 16 give a travel of 136.
        final int footerTravel = mNavigationFooter.getMeasuredHeight() + footerBottomMargin;

        params.bottomMargin = -mNavigationFooter.getMeasuredHeight() + footerBottomMargin;

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With travel 136 and margin 16, the margin is -120 at t=0 and 16 at t=1, while
                // the scroll view's bottom margin grows from 0 to 136 and keeps content clear of
                // the footer. The overshoot interpolator passes 1, so offsetMargin briefly goes
                // negative and the footer rises above its resting place.
                int offsetMargin = (int) ((1 - interpolatedTime) * footerTravel);
                params.bottomMargin = -offsetMargin + footerBottomMargin;

                mNavigationFooter.requestLayout();

                CoordinatorLayout.LayoutParams paramsScroll = (CoordinatorLayout.LayoutParams) mScrollView.getLayoutParams();

                paramsScroll.bottomMargin = footerTravel - offsetMargin;

                mScrollView.requestLayout();
            }
        };

        a.setDuration(200);
        a.setInterpolator(new OvershootInterpolator());
        mNavigationFooter.startAnimation(a);
    }

    @Override
    public void hideNavigationFooter() {
        final CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mNavigationFooter.getLayoutParams();

        // Uses the height measured by the last showNavigationFooter.
        final int footerTravel = mNavigationFooter.getMeasuredHeight() + footerBottomMargin;

        params.bottomMargin = footerBottomMargin;

        // Create animation
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Mirrors the show animation: with travel 136 and margin 16, the footer margin
                // goes from 16 to -120 and the scroll margin from 136 to 0.
                int offsetMargin = (int) (interpolatedTime * footerTravel);
                params.bottomMargin = -offsetMargin + footerBottomMargin;
                mNavigationFooter.requestLayout();

                CoordinatorLayout.LayoutParams paramsScroll = (CoordinatorLayout.LayoutParams)
                        mScrollView.getLayoutParams();

                paramsScroll.bottomMargin = footerTravel - offsetMargin;
                mScrollView.requestLayout();
            }
        };

        // Set up duration, interpolator and listener
        a.setDuration(200);
        a.setInterpolator(new AccelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                // Hidden only when the slide ends, so showNavigationFooter's VISIBLE and
                // enabled-button checks decide the next appearance.
                mNavigationFooter.setVisibility(View.GONE);
            }
        });

        mNavigationFooter.startAnimation(a);
    }

    @Override
    public void ensureVisible(int scrollViewTop, int scrollViewBottom) {
        // Compares the region with the visible window. For example, scrollY 400 and height 1000
        // make 400 to 1400 visible.
        int scrollViewY = mScrollView.getScrollY();
        int scrollViewHeight = mScrollView.getHeight();
        int scrollViewBottomY = scrollViewY + scrollViewHeight;

        Logger.d(this, "{} {} | {} {} | {} {}",
                scrollViewY, scrollViewBottomY, scrollViewTop, scrollViewBottom, mNavigationFooter.getHeight(), footerBottomMargin);

        // A region ending at 1500 with a footer height of 120 and a margin of 16 scrolls to
        // 1500-1000+136 = 636, so it ends just above the footer. The bottom check wins if the
        // region overflows both ends.
        if (scrollViewBottom > scrollViewBottomY) {
            mScrollView.smoothScrollTo(0, scrollViewBottom - mScrollView.getHeight() + mNavigationFooter.getHeight() + footerBottomMargin);
        } else if (scrollViewTop < scrollViewY) {
            mScrollView.smoothScrollTo(0, scrollViewTop);
        }
    }

    @Override
    public void updateNavigationButtons(boolean isStart, boolean isEnd) {
        // The enabled states set here are also what showNavigationFooter checks.
        mNavigationPrevious.setEnabled(!isStart);
        mNavigationNext.setEnabled(!isEnd);

        if (isStart) {
            ViewAnimator.dim(mNavigationPrevious);
        } else {
            ViewAnimator.highlight(mNavigationPrevious);
        }

        if (isEnd) {
            ViewAnimator.dim(mNavigationNext);
        } else {
            ViewAnimator.highlight(mNavigationNext);
        }
    }

    @UiThread
    @OnClick(R.id.steps_navigation_footer_next_step)
    void nextStep() {
        // Replaces any queued direction. If navigation is locked, the tap waits in
        // pendingDirection until the lock expires.
        pendingDirection = StepDirection.NEXT_STEP;

        processPendingNavigation();
    }

    @UiThread
    @OnClick(R.id.steps_navigation_footer_previous_step)
    void previousStep() {
        pendingDirection = StepDirection.PREVIOUS_STEP;

        processPendingNavigation();
    }

    /**
     * Sizes the buffer by available() and reads the raw sample in one call, then deserializes it
     * through the solver. Any failure is rethrown unchecked, so the activity is launched only with
     * a parsed result.
     */
    public static void showSampleSteps(Context context) {
        PhotoMathResult result;

        try {
            InputStream inputStream = PhotoMath.getInstance().getResources()
                    .openRawResource(R.raw.all_steps_result);

            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            result = new PhotoMathResult(false, PhotoMath.getSolver()
                    .deserializeSolverResult(new String(b)), "");

            inputStream.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        launch(context, result);
    }

    // Performs the queued step, then blocks further steps for 500 ms while the activity is resumed
    private void processPendingNavigation() {
        // Does nothing while locked or with nothing queued. A tap made during the lock therefore
        // survives until the delayed re-run.
        if (!navigationLocked && pendingDirection != null) {
            navigationLocked = true;

            switch (pendingDirection) {
                case NEXT_STEP:
                    mStepsContainer.nextStep();
                    break;

                case PREVIOUS_STEP:
                    mStepsContainer.previousStep();
                    break;
            }

            // Cleared so that the delayed re-run performs a step only if a new tap arrived in the
            // meantime.
            pendingDirection = null;

            // Example: taps at 0, 100 and 300 ms perform one step at 0. The 300 ms tap replaces
            // the 100 ms one and runs at 500 ms, which locks navigation again until 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If paused, the lock stays set and nothing re-runs until onResume clears it.
                    if (resumed) {
                        navigationLocked = false;
                        processPendingNavigation();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Makes a pending unlock leave navigation locked until onResume.
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        // The container gets the first chance at the back press, and the activity finishes only
        // when the container does not handle it.
        if (!mStepsContainer.handleBackPressed()) {
            finish();
        }
    }
}
