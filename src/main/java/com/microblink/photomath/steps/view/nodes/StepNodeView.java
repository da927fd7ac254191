/*
 * Base of the step-list nodes. Static factories inflate a node layout, attach it to the
 * StepsLinearLayout and hand it its solver node; the list later drives highlighting through
 * showLeftChanges, showRightChanges and resetHighlight. Each of those overlays a bitmap snapshot,
 * updates the equation with the changed sub-nodes, fades the overlay out over 300 ms and restyles
 * through the subclass style ids. Taps on a node are reported back to the owning layout, and every
 * equation step is skipped when no equation view was bound.
 */
package com.microblink.photomath.steps.view.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.microblink.photomath.R;
import com.microblink.photomath.common.view.EquationView;
import com.microblink.photomath.steps.view.StepsLinearLayout;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverStep;

import java.util.Collections;
import java.util.Set;

public abstract class StepNodeView extends FrameLayout implements View.OnClickListener {

    /**
     * The owning list, set by inflateNodeView; node taps and edit taps are forwarded to it.
     */
    StepsLinearLayout layout;
    /**
     * The solver node shown by the equation view and reused for every animated update; it stays
     * null for rows made by inflateNodeView alone.
     */
    private PhotoMathSolverNode node;

    @Nullable
    @Bind(R.id.steps_node_equation_view)
    EquationView mEquationView;

    public StepNodeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StepNodeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binding must happen after inflation so the child views exist; the whole node is then made
     * clickable.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    @StyleRes
    protected abstract int getDefaultEqStyleId();

    @StyleRes
    protected abstract int getEqStyleHighlighted();

    @Override
    public void onClick(final View v) {
        layout.onNodeClicked(this, false);
    }

    @NonNull
    private static StepNodeView createNodeView(@NonNull final StepsLinearLayout layout, @NonNull final PhotoMathSolverNode node, @LayoutRes final int layoutResId) {
        final StepNodeView view = inflateNodeView(layout, layoutResId);
        view.node = node;
        if (view.mEquationView != null) {
            view.mEquationView.setEquation(node);
        }
        return view;
    }

    @NonNull
    private static StepNodeView inflateNodeView(@NonNull final StepsLinearLayout layout, @LayoutRes final int layoutResId) {
        // The layout is inflated with a null root, so no XML layout params apply; the next line
        // sets full width and content height. The cast requires the layout's root to be a
        // StepNodeView subclass.
        final StepNodeView view = (StepNodeView) LayoutInflater.from(layout.getContext()).inflate(layoutResId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.layout = layout;
        // Adding the view here means nodes appear in the list in the order the factories are
        // called.
        layout.addView(view);
        return view;
    }

    public static StepNodeView createMidNode(@NonNull final StepsLinearLayout layout, @NonNull final PhotoMathSolverNode node, @IntRange(from = 0) final int idx) {
        // The cast assumes steps_node inflates to a StepNodeMidView; any other root class throws
        // ClassCastException.
        StepNodeMidView view = (StepNodeMidView) createNodeView(layout, node, R.layout.steps_node);
        view.setIdx(idx);
        return view;
    }

    public static StepNodeView createFirstNode(@NonNull final StepsLinearLayout layout, @NonNull final PhotoMathSolverNode node, boolean isGiac) {
        StepNodeFirstView view = (StepNodeFirstView) createNodeView(layout, node, R.layout.steps_node_first);
        view.setIsGiac(isGiac);
        return view;
    }

    public static StepNodeView createLastNode(@NonNull final StepsLinearLayout layout, @NonNull final PhotoMathSolverNode node, @NonNull final PhotoMathSolverNode altNode) {
        StepNodeLastView view = (StepNodeLastView) createNodeView(layout, node, R.layout.steps_node_last);
        view.setAltNode(altNode);
        return view;
    }

    /**
     * Plays the snapshot fade with an empty change set, so the equation is refreshed with nothing
     * marked as changed, then returns to the default style.
     */
    public void resetHighlight() {
        if (mEquationView != null) {
            animateChanges(node, Collections.<PhotoMathSolverNode>emptySet());
            applyDefaultStyle();
        }
    }

    /**
     * The overlay is added before restyling so it sits on top. The equation is switched to the
     * highlighted style before the cache is built, so the snapshot shows the old equation in that
     * style.
     */
    private void animateChanges(final PhotoMathSolverNode node, final Set<PhotoMathSolverNode> changedNodes) {
        if (mEquationView != null) {
            // Snapshot of the current look, faded out over the updated equation
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), getHeight()));
            addView(imageView);
            mEquationView.setEqStyle(getEqStyleHighlighted());
            setDrawingCacheEnabled(true);
            buildDrawingCache();
            // The overlay keeps its own copy, and the cache is released, so later captures do not
            // change what fades out.
            Bitmap snapshot = getDrawingCache();
            imageView.setImageBitmap(snapshot == null ? null : Bitmap.createBitmap(snapshot));
            setDrawingCacheEnabled(false);

            // The equation is updated only after the snapshot is taken, so the fade reveals the
            // new state beneath it.
            mEquationView.updateEquation(node, changedNodes);
            // Fades the overlay to transparent over 300 ms, then removes it so repeated calls do
            // not pile up image views.
            imageView.animate()
                    .alpha(0)
                    .setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            removeView(imageView);
                        }
                    });
        }
    }

    protected void applyDefaultStyle() {
        if (mEquationView != null) {
            mEquationView.setEqStyle(getDefaultEqStyleId());
            requestLayout();
        }
    }

    protected void applyLeftHighlight() {
        if (mEquationView != null) {
            mEquationView.setEqStyle(getEqStyleHighlighted());
            requestLayout();
        }
    }

    protected void applyRightHighlight() {
        if (mEquationView != null) {
            mEquationView.setEqStyle(getEqStyleHighlighted());
            requestLayout();
        }
    }

    /**
     * The step supplies the sub-nodes changed on its left side; they go to the equation update,
     * and then the subclass left-highlight styling runs.
     */
    public void showLeftChanges(final PhotoMathSolverStep step) {
        if (mEquationView != null) {
            animateChanges(node, step.getLeftChanges());
            applyLeftHighlight();
        }
    }

    public void showRightChanges(final PhotoMathSolverStep step) {
        if (mEquationView != null) {
            animateChanges(node, step.getRightChanges());
            applyRightHighlight();
        }
    }

    /**
     * Adds an error row with no solver node; nothing is returned to the caller.
     */
    public static void createErrorNode(final StepsLinearLayout layout) {
        inflateNodeView(layout, R.layout.steps_step_error);
    }

    public static void createUnsupportedNode(final StepsLinearLayout layout) {
        inflateNodeView(layout, R.layout.steps_step_unsupported);
    }

}
