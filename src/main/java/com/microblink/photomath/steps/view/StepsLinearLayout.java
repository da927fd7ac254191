package com.microblink.photomath.steps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.microblink.photomath.steps.view.nodes.StepNodeView;
import com.microblink.recognizers.photomath.PhotoMathFeature;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.results.photomath.PhotoMathSolverStep;
import com.microblink.secured.ViewAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The steps of a solution, top to bottom: the expression, then for each step its description and the expression
 * it leads to, the last one with the alternative (decimal) solution. An error or unsupported step ends the list
 * with its own row. In step mode one step is selected: its description and the two expressions around it are
 * highlighted with the changed parts, and the footer walks from step to step.
 */
public class StepsLinearLayout extends LinearLayout {

    /** What the steps need from the screen that shows them. */
    public interface OnStepsListener {
        void openMainScreen();

        View getLowerCurtain();

        View getUpperCurtain();

        void showNavigationFooter();

        void hideNavigationFooter();

        void ensureVisible(int scrollViewTop, int scrollViewBottom);

        void updateNavigationButtons(boolean isStart, boolean isEnd);
    }

    private OnStepsListener listener;
    /** nodes.get(i) is the expression before step i, nodes.get(i + 1) the one after it. */
    private final List<StepNodeView> nodes = new ArrayList<>();
    private final List<StepDescriptionView> descriptions = new ArrayList<>();
    /** The selected step, or -1 outside step mode. */
    private int currentStep = -1;

    public StepsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setResult(PhotoMathResult result, OnStepsListener listener) {
        this.listener = listener;
        removeAllViews();
        nodes.clear();
        descriptions.clear();
        currentStep = -1;
        if (result == null || result.getSolverResult() == null) {
            return;
        }
        PhotoMathSolverResult solverResult = result.getSolverResult();
        // At least one step is needed: steps[0] is read below.
        PhotoMathSolverStep[] steps = solverResult.getSteps(solverResult.getDefaultLevel());
        // The first expression is the left side of the first step. It is flagged when any step
        // uses the GIAC feature.
        nodes.add(StepNodeView.createFirstNode(this, steps[0].getLeft(), usesGiac(steps)));
        for (int i = 0; i < steps.length; i++) {
            PhotoMathSolverStep step = steps[i];
            // An unsupported step ends the list with its own row. No description or node is kept
            // for it.
            if (step.isUnsupported()) {
                StepNodeView.createUnsupportedNode(this);
                break;
            }
            StepDescriptionView description = StepDescriptionView.create(getContext());
            description.bind(step, this);
            // An error step's description is bound but never kept in descriptions, so it cannot be
            // selected.
            if (step.isError()) {
                StepNodeView.createErrorNode(this);
                break;
            }
            descriptions.add(description);
            // Each kept description adds one node, which keeps nodes.size() == descriptions.size()
            // + 1. Only the last node carries the alternative solution.
            nodes.add(i == steps.length - 1
                    ? StepNodeView.createLastNode(this, step.getRight(), solverResult.getAlternativeSolutionNode())
                    : StepNodeView.createMidNode(this, step.getRight(), i + 1));
        }
        // A new result starts outside step mode.
        listener.getUpperCurtain().setVisibility(GONE);
        listener.getLowerCurtain().setVisibility(GONE);
    }

    private static boolean usesGiac(PhotoMathSolverStep[] steps) {
        for (PhotoMathSolverStep step : steps) {
            if (step.getFeatures() != null
                    && Arrays.asList(step.getFeatures()).contains(PhotoMathFeature.PHOTOMATH_FEATURE_GIAC)) {
                return true;
            }
        }
        return false;
    }

    public void nextStep() {
        // With 3 steps the last index reached is 2.
        if (currentStep < descriptions.size() - 1) {
            showStep(currentStep + 1);
        }
    }

    public void previousStep() {
        if (currentStep > 0) {
            showStep(currentStep - 1);
        }
    }

    /** Leaves step mode if the steps are in it; false when there was nothing to leave. */
    public boolean handleBackPressed() {
        if (currentStep < 0) {
            return false;
        }
        // Leaving step mode puts every node and description back at full highlight and clears the
        // changed parts.
        currentStep = -1;
        for (StepNodeView node : nodes) {
            node.resetHighlight();
            ViewAnimator.highlight(node);
        }
        for (StepDescriptionView description : descriptions) {
            ViewAnimator.highlight(description);
        }
        listener.getUpperCurtain().setVisibility(GONE);
        listener.getLowerCurtain().setVisibility(GONE);
        listener.hideNavigationFooter();
        return true;
    }

    /** A tap on an expression selects the step that leads to it (the first expression: the first step). */
    public void onNodeClicked(StepNodeView node, boolean animate) {
        int index = nodes.indexOf(node);
        // With no descriptions there is no step to select.
        if (index >= 0 && !descriptions.isEmpty()) {
            // Node 0 and node 1 both select step 0; node 2 selects step 1.
            showStep(Math.max(0, index - 1));
        }
    }

    public void selectStep(StepDescriptionView description, boolean animate) {
        int index = descriptions.indexOf(description);
        if (index >= 0) {
            showStep(index);
        }
    }

    public void onEditEquationClicked() {
        listener.openMainScreen();
    }

    private void showStep(int index) {
        // Taken before currentStep changes: the footer is shown only when step mode is entered.
        boolean entering = currentStep < 0;
        currentStep = index;
        PhotoMathSolverStep step = descriptions.get(index).getStep();
        for (int i = 0; i < nodes.size(); i++) {
            StepNodeView node = nodes.get(i);
            if (i == index) {
                node.showLeftChanges(step);
                ViewAnimator.highlight(node);
            } else if (i == index + 1) {
                node.showRightChanges(step);
                ViewAnimator.highlight(node);
            } else {
                node.resetHighlight();
                ViewAnimator.dim(node);
            }
        }
        for (int i = 0; i < descriptions.size(); i++) {
            if (i == index) {
                ViewAnimator.highlight(descriptions.get(i));
            } else {
                ViewAnimator.dim(descriptions.get(i));
            }
        }
        listener.getUpperCurtain().setVisibility(VISIBLE);
        listener.getLowerCurtain().setVisibility(VISIBLE);
        listener.updateNavigationButtons(index == 0, index == descriptions.size() - 1);
        if (entering) {
            listener.showNavigationFooter();
        }
        // nodes.get(index + 1) always exists, by the nodes/descriptions invariant.
        listener.ensureVisible(nodes.get(index).getTop(), nodes.get(index + 1).getBottom());
    }
}
