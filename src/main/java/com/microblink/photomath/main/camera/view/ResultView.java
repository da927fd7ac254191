/*
 * Shows a recognized math result as two equation rows and reports taps on either row to a
 * listener. The rows hold the first step and the final step of the solver's default solving level.
 * onFinishInflate must run before setResult, because it finds the equation views and holders and
 * installs the click handlers. setResult then stores the result for those handlers and fills both
 * rows. The listener is read at click time, so it can be set or replaced at any point.
 */
package com.microblink.photomath.main.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.microblink.photomath.R;
import com.microblink.photomath.common.view.EquationView;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.results.photomath.PhotoMathSolverSolvingLevel;

public class ResultView extends VerticalRatioLayout {
	private ResultViewListener listener;

	private PhotoMathResult result;

	public EquationView firstEquation;
	public EquationView lastEquation;
	public View firstHolder;
	public View lastHolder;
	/** The recognized expression's row: the first to animate in, and the button that asks to edit it. */
	public View primaryView;
	public View recognitionButton;
	/** The answer's row: the second to animate in, and the button that asks for the steps. */
	public View secondaryView;
	public View resultButton;

	public ResultView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ResultView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		firstEquation = (EquationView) findViewById(R.id.eq_first);
		lastEquation = (EquationView) findViewById(R.id.eq_last);

		firstHolder = findViewById(R.id.eq_first_holder);
		lastHolder = findViewById(R.id.eq_last_holder);
		// The button and animation fields are the holder views themselves, so a tap anywhere on a
		// row triggers that row's request.
		primaryView = recognitionButton = firstHolder;
		secondaryView = resultButton = lastHolder;

		if (firstHolder != null) {
			firstHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, the tap is dropped. The result passed is whatever
					// setResult stored last, which may be null.
					if (listener != null) {
						listener.onRecognitionRequested(ResultView.this, result);
					}
				}
			});
		}

		if (lastHolder != null) {
			lastHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onResultDetailsRequested(ResultView.this, result);
					}
				}
			});
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves touches to the children, so the row click handlers still receive
		// them.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setResult(PhotoMathResult result) {
		this.result = result;
		PhotoMathSolverNode firstStep = null;
		PhotoMathSolverNode lastStep = null;

		// A null result, or one without solver output, leaves both steps null, which clears both
		// rows.
		if (result != null) {
			PhotoMathSolverResult solverResult = result.getSolverResult();
			if (solverResult != null) {

				PhotoMathSolverSolvingLevel defaultSolvingLevel = solverResult.getDefaultLevel();
				firstStep = solverResult.getFirstStep(defaultSolvingLevel);
				lastStep = solverResult.getFinalStep(defaultSolvingLevel);

				// show the first step again when there is no final step
				if (lastStep == null) {
					lastStep = firstStep;
				}
			}
		}

		// firstEquation and lastEquation are not null-checked, so setResult needs the eq_first and
		// eq_last views to exist in the inflated layout.
		firstEquation.setEquation(firstStep);
		lastEquation.setEquation(lastStep);
	}


	public void setListener(final ResultViewListener listener) {
		this.listener = listener;
	}


	public static interface ResultViewListener {
		void onRecognitionRequested(ResultView resultView, PhotoMathResult result);

		void onResultDetailsRequested(ResultView resultView, PhotoMathResult result);
	}

}
