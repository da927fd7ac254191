/*
 * Shows one solver step's description as a clickable row built around a MathTextView. create
 * inflates the row, and bind adds it to a StepsLinearLayout and fills its first child with the
 * step's named text and argument nodes. bind must therefore run before getDesiredHeight or
 * applyHeight, which both use that child. A click reports the row to the parent through
 * selectStep, and height changes go through a HeightUpdater chosen in onFinishInflate.
 */
package com.microblink.photomath.steps.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.microblink.photomath.R;
import com.microblink.results.photomath.PhotoMathSolverStep;
import com.microblink.secured.StepTypeNames;

public final class StepDescriptionView
    extends RelativeLayout
    implements
        View.OnClickListener {

    private PhotoMathSolverStep step;
    private StepsLinearLayout stepsLayout;
    private MathTextView mathView;
    private HeightUpdater heightUpdater;

    public StepDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        setOnClickListener(this);

        // Add HeightUpdater depending on Android version
        if (Build.VERSION.SDK_INT < 19) {
            heightUpdater = new HeightUpdater() {
                @Override
                public void applyHeight(int heightTotal, int heightBots) {
                    // Below API 19 the math view's own height is set to twice heightTotal plus the
                    // second argument, so 20 and 8 give 48.
                    mathView.getLayoutParams().height = heightTotal * 2 + heightBots;
                    requestLayout();
                }
            };
        } else {
            heightUpdater = new HeightUpdater() {
                @Override
                public void applyHeight(int heightTotal, int heightTops) {
                    // From API 19 on, the height is left alone and heightTotal becomes equal top
                    // and bottom margins. Only the first argument is read.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mathView.getLayoutParams();
                    lp.bottomMargin = heightTotal;
                    lp.topMargin = heightTotal;
                    requestLayout();
                }
            };
        }
    }

    public void bind(@NonNull PhotoMathSolverStep step, @NonNull StepsLinearLayout parent) {
        this.step = step;
        this.stepsLayout = parent;
        stepsLayout.addView(this);
        // The math view is taken as child 0 of the inflated layout, so the layout file must keep
        // it first.
        mathView = (MathTextView)getChildAt(0);
        CharSequence descr = getResources().getText(StepTypeNames.nameFor(step.getType()));
        mathView.setEquation(descr, step.getArgs());
    }

    @Override
    public void onClick(View v) {
        stepsLayout.selectStep(this, true);
    }

    public static StepDescriptionView create(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated without a parent, so layout params are set here, and bind attaches
        // it later.
        StepDescriptionView instance = (StepDescriptionView)inflater.inflate(R.layout.steps_step_description, null);
        instance.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return instance;
    }

    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public void applyHeight(int heightTotal, int heightBot) {
        heightUpdater.applyHeight(heightTotal, heightBot);
    }

    public int getDesiredHeight() {
        final ViewGroup parent = (ViewGroup)getParent();
        // Measures at the parent's current width with unbounded height to get the text's natural
        // height. The row must already have a parent that has been laid out.
        mathView.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mathView.getMeasuredHeight();
    }

    public PhotoMathSolverStep getStep() {
        return step;
    }

    interface HeightUpdater {
        void applyHeight(int heightTotal, int heightBot);
    }

}
