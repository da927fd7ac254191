package com.microblink.photomath.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.main.camera.view.PreviewOverlayView;
import com.microblink.photomath.main.camera.view.ResultView;
import com.microblink.photomath.main.camera.view.ResultViewPager;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.secured.EditorHost;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The introduction shown on the first start and from the drawer: a welcome, then a demo that holds the camera over
 * each formula of a sheet in turn and shows its solved result below the viewfinder, with the mascot telling what
 * happens and a finger showing where to tap; at its end, get started or replay. Finishing it, any way, records that
 * the introduction was seen, puts the demo's problems into the history and returns to the main screen.
 */
public class IntroductionActivity extends AppCompatActivity {

    /** How long the demo stays on each formula. */
    private static final long STEP_MS = 2500;
    /**
     * Indexed by formula number minus one, so formulas 1 to 3 get the messages in order.
     */
    private static final int[] MESSAGES = {R.string.intro_message_scan, R.string.intro_message_result,
            R.string.intro_message_more};

    FormulasImageView mIntroFormulas;
    ResultViewPager mResultViewPager;
    @Nullable
    ViewGroup mResultViewPagerHolder;
    Button mGetStartedButton;
    View mReplayButton;
    ViewGroup mIntroButtonsContainer;
    View mWelcomeOverlay;
    View mWelcomeBackground;
    View mWelcomeContent;
    View mWelcomeLogo;
    View mWelcomeBegin;
    View mWelcomeSkip;
    View mWelcomeButtons;
    PreviewOverlayView mViewfinderLayout;
    ViewGroup mPreviewOverlayMid;
    View mMascotteMessage;
    View mMascotteIcon;
    View mCloseButton;
    View mTouchEmulatorView;

    private final List<PhotoMathResult> mDemoResults = new ArrayList<>();
    /** The formula the demo shows next, from 1. */
    private int mNextFormula;

    private final Runnable mNextStep = new Runnable() {
        @Override
        public void run() {
            showNextFormula();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        ButterKnife.bind(this);
        mResultViewPager.setCanBeSwipeable(false);
        mResultViewPager.setDataProvider(new ResultViewPager.DataProvider() {
            @Override
            public PhotoMathResult getResult(int position) {
                // Index 0 is the newest result, since addResult inserts at the front.
                return mDemoResults.get(position);
            }

            @Override
            public int getSize() {
                return mDemoResults.size();
            }

            @Override
            public int getMaxSize() {
                // The demo shows at most three formulas, so it holds at most three results.
                return 3;
            }

            @Override
            public boolean addResult(PhotoMathResult result) {
                // Newest first, matching the order getResult reads.
                mDemoResults.add(0, result);
                return true;
            }

            @Override
            public void onViewClicked(ResultViewPager resultViewPager, View view) {
            }
        }, new ResultView.ResultViewListener() {
            @Override
            public void onRecognitionRequested(ResultView resultView, PhotoMathResult result) {
            }

            @Override
            public void onResultDetailsRequested(ResultView resultView, PhotoMathResult result) {
            }
        });
        // The demo stays hidden behind the welcome until begin or replay starts it.
        setDemoVisible(false);
    }

    private void setDemoVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        mViewfinderLayout.setVisibility(visibility);
        mMascotteIcon.setVisibility(visibility);
        mMascotteMessage.setVisibility(visibility);
        mTouchEmulatorView.setVisibility(visibility);
        // The end buttons are hidden in both cases; only the step after the last formula shows
        // them.
        mIntroButtonsContainer.setVisibility(View.INVISIBLE);
        if (mResultViewPagerHolder != null) {
            mResultViewPagerHolder.setVisibility(visibility);
        }
    }

    void begin(View view) {
        mWelcomeOverlay.setVisibility(View.GONE);
        startDemo();
    }

    void skip(View view) {
        finishIntroduction();
    }

    void replay(View view) {
        // setDemoVisible in startDemo hides the end buttons again.
        startDemo();
    }

    void getStarted() {
        finishIntroduction();
    }

    void onClickIntroFinished() {
        finishIntroduction();
    }

    void close() {
        finishIntroduction();
    }

    /** A tap during the demo moves it on at once. */
    void onClickEvent() {
        // mNextFormula is 0 before the demo starts and after its last formula, so taps at those
        // times do nothing.
        if (mNextFormula > 0) {
            // Drop the pending timed step before advancing, so a tap does not move the demo on by
            // two formulas.
            mTouchEmulatorView.removeCallbacks(mNextStep);
            showNextFormula();
        }
    }

    private void startDemo() {
        // A replay starts from an empty pager; notify the adapter so it drops the old pages.
        mDemoResults.clear();
        mResultViewPager.getAdapter().notifyDataSetChanged();
        setDemoVisible(true);
        mNextFormula = 1;
        showNextFormula();
    }

    /** Puts the next formula in the viewfinder and its result in the pager; after the last, the end buttons. */
    private void showNextFormula() {
        // Past the third formula, or with no region for it, the demo ends and shows the end
        // buttons.
        FormulasImageView.FormulaRegion formula = mNextFormula <= 3 ? mIntroFormulas.getFormula(mNextFormula) : null;
        if (formula == null) {
            // 0 marks the demo as over, so taps no longer advance it.
            mNextFormula = 0;
            mTouchEmulatorView.setVisibility(View.INVISIBLE);
            mIntroButtonsContainer.setVisibility(View.VISIBLE);
            return;
        }
        ((TextView) mMascotteMessage).setText(MESSAGES[(mNextFormula - 1) % MESSAGES.length]);
        // A formula without an expression shows its message but adds nothing to the pager.
        PhotoMathResult result = formula.hasExpression() ? formula.getResult() : null;
        if (result != null) {
            mResultViewPager.insertResult(result);
        }
        mNextFormula++;
        // Each step schedules the next. For example, three formulas end the demo 7.5 s after it
        // starts: at 0, 2.5, 5 and 7.5 s.
        mTouchEmulatorView.postDelayed(mNextStep, STEP_MS);
    }

    private void finishIntroduction() {
        // Drop the pending step so it cannot run after the activity finishes.
        mTouchEmulatorView.removeCallbacks(mNextStep);
        PhotoMath.setOnboardingSeen();
        EditorHost.seedDefaultHistory();
        finish();
    }
}
