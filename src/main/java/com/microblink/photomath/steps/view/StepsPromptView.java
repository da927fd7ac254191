/*
 * Shows a short feedback prompt as a small state machine over StepsPromptState. onFinishInflate
 * binds the child views, keeps the buttons unclickable and picks one of two opening states at
 * random. A tap on the text either reveals the answer buttons or opens a share chooser. Each
 * button tap is dispatched on the current state and on which button was pressed: it logs an
 * analytics event, moves on through transitionTo, and may queue feedback for the result given to
 * setResult, open the feedback form or open the store page. mState changes as soon as a transition
 * starts, before any animation runs, so the next tap is already judged against the new state.
 */
package com.microblink.photomath.steps.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.common.feedback.Feedback;
import com.microblink.photomath.common.feedback.FeedbackService;
import com.microblink.photomath.feedback.FeedbackActivity;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.secured.AnalyticsTracker;
import com.microblink.secured.DensityUtils;
import com.microblink.secured.Logger;

public class StepsPromptView extends LinearLayout {

    /**
     * HELPFUL and TELL_FRIENDS are the opening states. CARE_TO_EXPLAIN and CARE_TO_RATE follow an
     * answer to HELPFUL, and THANKS is the last state: onClickButton has no branch for it or for
     * TELL_FRIENDS.
     */
    public enum StepsPromptState {
        STEPS_PROMPT_STATE_HELPFUL,
        STEPS_PROMPT_STATE_TELL_FRIENDS,
        STEPS_PROMPT_STATE_CARE_TO_EXPLAIN,
        STEPS_PROMPT_STATE_CARE_TO_RATE,
        STEPS_PROMPT_STATE_THANKS
    }

    /**
     * These fields are public because the generated binder assigns them directly; they are null
     * again after unbind.
     */
    @Bind(R.id.steps_prompt_text)
    public TextView mTextView;

    @Bind(R.id.steps_prompt_subtext)
    public TextView mSubTextView;

    @Bind(R.id.steps_prompt_button_left)
    public Button mLeftButton;

    @Bind(R.id.steps_prompt_button_right)
    public Button mRightButton;

    /**
     * Read by both click handlers, written only by onFinishInflate and transitionTo.
     */
    private StepsPromptState mState;

    /**
     * Passed into every Feedback this view builds; it stays null until setResult is called.
     */
    private PhotoMathResult mResult;

    public StepsPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepsPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must come first, since every line below and both click handlers use the bound fields.
        ButterKnife.bind(this);

        // The buttons only become clickable in revealHelpfulButtons, which runs from HELPFUL
        // alone, so on the TELL_FRIENDS path they stay unclickable.
        mLeftButton.setClickable(false);
        mRightButton.setClickable(false);

        // Each inflation picks one of the two opening prompts with equal odds, and tracks its own
        // analytics label.
        if (Math.random() < .5) {
            AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_PROMPT_HELPFUL);
            mTextView.setText(R.string.prompt_helpful);
            mState = StepsPromptState.STEPS_PROMPT_STATE_HELPFUL;
        }
        else {
            AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_PROMPT_SHARE);
            mTextView.setText(R.string.prompt_tell_friends);
            mState = StepsPromptState.STEPS_PROMPT_STATE_TELL_FRIENDS;
        }
    }

    /**
     * Only the two opening states act on a text tap. TELL_FRIENDS never changes state here, so
     * each tap opens the chooser again.
     */
    @OnClick(R.id.steps_prompt_text)
    public void onClickText() {
        if (mState == StepsPromptState.STEPS_PROMPT_STATE_HELPFUL) {
            // reveal the answer buttons
            revealHelpfulButtons();
        }
        else if (mState == StepsPromptState.STEPS_PROMPT_STATE_TELL_FRIENDS) {
            // share link
            shareLink();
        }
        else {
            Logger.e(this, "Should not be able to click on prompt text if not in supported state");
        }
    }

    /**
     * In every state the left button is the negative answer and the right button the positive one.
     * A tap in any other state, or from another button, does nothing.
     */
    @OnClick({R.id.steps_prompt_button_left, R.id.steps_prompt_button_right})
    public void onClickButton(Button button) {
        if (mState == StepsPromptState.STEPS_PROMPT_STATE_HELPFUL) {
            if (button == mLeftButton) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_NOT_USEFUL);
                transitionTo(StepsPromptState.STEPS_PROMPT_STATE_CARE_TO_EXPLAIN, R.string.prompt_explain);
                // The transition has already set mState to CARE_TO_EXPLAIN, so a fast second tap
                // is dispatched to the new branch and not to this one.
                sendNotHelpfulFeedback();
            }
            else if (button == mRightButton) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_USEFUL);
                // ask for a rating only after five days of use, and then only half of the time
                if (PhotoMath.getInstallationAgeMillis() >= 432000000L && !(Math.random() < .5)) {
                    transitionTo(StepsPromptState.STEPS_PROMPT_STATE_CARE_TO_RATE, R.string.prompt_rate);
                }
                else {
                    transitionTo(StepsPromptState.STEPS_PROMPT_STATE_THANKS, R.string.prompt_glad, R.string.prompt_improving, true);
                }
                sendHelpfulFeedback();
            }
        }
        else if (mState == StepsPromptState.STEPS_PROMPT_STATE_CARE_TO_EXPLAIN) {
            if (button == mLeftButton) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_NOT_CARE_TO_EXPLAIN);
                transitionTo(StepsPromptState.STEPS_PROMPT_STATE_THANKS, R.string.prompt_respect, R.string.prompt_improving, true);
            }
            else if (button == mRightButton) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_CARE_TO_EXPLAIN);
                transitionTo(StepsPromptState.STEPS_PROMPT_STATE_THANKS, R.string.prompt_thanks, R.string.prompt_improving, true);
                // The state is THANKS before the feedback form opens, so after returning the
                // prompt is already fading away.
                startFeedbackActivity();
            }
        }
        else if (mState == StepsPromptState.STEPS_PROMPT_STATE_CARE_TO_RATE) {
            if (button == mLeftButton) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_NOT_RATE);
                transitionTo(StepsPromptState.STEPS_PROMPT_STATE_THANKS, R.string.prompt_wont_ask, R.string.prompt_improving, true);
            }
            else if (button == mRightButton) {
                AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP, AnalyticsTracker.EventAction.ACTION_PROMPT, AnalyticsTracker.EventLabel.LABEL_RATE);
                transitionTo(StepsPromptState.STEPS_PROMPT_STATE_THANKS, R.string.prompt_thanks, R.string.prompt_improving, true);
                openRatingPage();
            }
        }
    }

    /**
     * The Feedback is always built, but it is only queued when analytics is enabled; otherwise it
     * is dropped.
     */
    private void sendNotHelpfulFeedback() {
        Feedback feedback = new Feedback(mResult, Feedback.FeedbackSource.FEEDBACK_SOURCE_USER,
                Feedback.FeedbackScreen.FEEDBACK_SCREEN_STEPS,
                Feedback.FeedbackExposure.FEEDBACK_EXPOSURE_STEPS,
                Feedback.FeedbackSatisfaction.FEEDBACK_SATISFACTION_NOT_HELPFUL);
        if (PhotoMath.isAnalyticsEnabled()) {
            FeedbackService.queue(getContext(), feedback);
        }
    }

    /**
     * Same as sendNotHelpfulFeedback, but with HELPFUL satisfaction; it runs only on the
     * right-button path out of HELPFUL.
     */
    private void sendHelpfulFeedback() {
        Feedback feedback = new Feedback(mResult, Feedback.FeedbackSource.FEEDBACK_SOURCE_USER,
                Feedback.FeedbackScreen.FEEDBACK_SCREEN_STEPS,
                Feedback.FeedbackExposure.FEEDBACK_EXPOSURE_STEPS,
                Feedback.FeedbackSatisfaction.FEEDBACK_SATISFACTION_HELPFUL);
        if (PhotoMath.isAnalyticsEnabled()) {
            FeedbackService.queue(getContext(), feedback);
        }
    }

    /**
     * Starts the feedback screen from this view's context, with the boolean extra "startWithForm"
     * set to true.
     */
    private void startFeedbackActivity() {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        intent.putExtra("startWithForm", true);
        getContext().startActivity(intent);
    }

    private void openRatingPage() {
        // The store's page for this app; a device with no app to open it shows nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        try {
            // If this throws, the exception is caught and logged, and the prompt stays in THANKS
            // with its fade-out still pending.
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(this, e, "No app can open the rating page");
        }
    }

    /**
     * Sends a fixed subject and install link through the system chooser; mState is unchanged, so
     * the prompt stays in TELL_FRIENDS.
     */
    private void shareLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_link_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.solver.example/install");
        getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share_link)));
    }

    /**
     * Passing 0 for the subtext skips it, and false keeps the buttons: they slide back in and the
     * view does not fade.
     */
    private void transitionTo(StepsPromptState state, @StringRes int textResId) {
        transitionTo(state, textResId, 0, false);
    }

    /**
     * The state is set first, then the animations start on one timeline. The text is out by 250 ms
     * and back in by 500 ms. The subtext comes in from 300 to 550 ms. The left button is out from
     * 100 to 350 ms and the right button from 200 to 450 ms.
     */
    private void transitionTo(StepsPromptState state, @StringRes final int textResId, @StringRes int subTextResId, final boolean fadeOut) {
        mState = state;
        mTextView.animate()
                .translationY(DensityUtils.dpToPx(-30.f))
                .alpha(0.f)
                .setDuration(250L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The text is swapped only once it is invisible. setListener(null) matters
                        // because a ViewPropertyAnimator keeps its listener: without it, the
                        // incoming animation's end would call this method again and loop forever.
                        mTextView.setText(textResId);
                        mTextView.setTranslationY(DensityUtils.dpToPx(30.f));
                        mTextView.animate()
                                .translationY(0.f)
                                .alpha(1.f)
                                .setDuration(250L)
                                .setListener(null)
                                .start();
                    }
                }).start();
        // 0 works as "no subtext" because Android resource ids are never 0; the subtext keeps
        // whatever alpha it had before.
        if (subTextResId != 0) {
            mSubTextView.setText(subTextResId);
            mSubTextView.setTranslationY(DensityUtils.dpToPx(30.f));
            mSubTextView.animate()
                    .translationY(0.f)
                    .alpha(1.f)
                    .setDuration(250L)
                    .setStartDelay(300L)
                    .start();
        }
        mLeftButton.animate()
                .translationY(DensityUtils.dpToPx(-30.f))
                .alpha(0.f)
                .setDuration(250L)
                .setStartDelay(100L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // With fadeOut the buttons stay at alpha 0 and 30 dp up, and do not come
                        // back.
                        if (!fadeOut) {
                            mLeftButton.setTranslationY(DensityUtils.dpToPx(30.f));
                            mLeftButton.animate()
                                    .translationY(0.f)
                                    .alpha(1.f)
                                    .setDuration(250L)
                                    .setListener(null)
                                    .start();
                        }
                    }
                }).start();
        mRightButton.animate()
                .translationY(DensityUtils.dpToPx(-30.f))
                .alpha(0.f)
                .setDuration(250L)
                .setStartDelay(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!fadeOut) {
                            mRightButton.setTranslationY(DensityUtils.dpToPx(30.f));
                            mRightButton.animate()
                                    .translationY(0.f)
                                    .alpha(1.f)
                                    .setDuration(250L)
                                    .setListener(null)
                                    .start();
                        }
                    }
                }).start();
        // The whole view fades to transparent 5000 ms after the transition starts, finishing at
        // 5500 ms. Nothing cancels this posted runnable.
        if (fadeOut) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    StepsPromptView.this.animate()
                            .alpha(0.f)
                            .setDuration(500L)
                            .start();
                }
            }, 5000L);
        }
    }

    /**
     * Disabling the text stops a second tap from running this again. The buttons are placed 30 dp
     * to the right and made transparent, then slide in over 500 ms.
     */
    private void revealHelpfulButtons() {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // ArgbEvaluator blends each color channel separately, so the text fades smoothly from its
        // current color to opaque black.
        ValueAnimator textColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), mTextView.getCurrentTextColor(), 0xFF000000);
        textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value comes back as a boxed Integer, and the cast unboxes it into
                // an ARGB int.
                mTextView.setTextColor((int) animation.getAnimatedValue());
            }
        });
        textColorAnimator.setDuration(500L);
        textColorAnimator.start();
        mLeftButton.setTranslationX(DensityUtils.dpToPx(30.f));
        mRightButton.setTranslationX(DensityUtils.dpToPx(30.f));
        mLeftButton.setAlpha(0.f);
        mRightButton.setAlpha(0.f);
        mLeftButton.animate()
                .translationX(0.f)
                .alpha(1.f)
                .setDuration(500L)
                .start();
        mRightButton.animate()
                .translationX(0.f)
                .alpha(1.f)
                .setDuration(500L)
                .start();
        // The buttons take taps right away, while they are still sliding in and partly
        // transparent.
        mLeftButton.setClickable(true);
        mRightButton.setClickable(true);
    }

    /**
     * This must be called before the user answers, or the feedback sent is built with a null
     * result.
     */
    public void setResult(PhotoMathResult result) {
        mResult = result;
    }
}
