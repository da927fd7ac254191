/*
 * Collects steps with addStep, then show creates one full-screen overlay in the activity's content
 * view whose touch listener consumes every touch. Each finger lift polls the next step, inflates a
 * fresh bubble for it and positions it with place. When the queue runs out, hide removes the
 * overlay and fires the dismiss listener. The fields current and overlay together tell whether a
 * tooltip is on screen.
 */
package com.microblink.photomath.common.view.tooltip;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.microblink.photomath.R;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Coach marks: a queue of bubbles shown one at a time over the screen, each next to its anchor view, with a text
 * and an optional title. A tap moves to the next bubble; after the last one the tooltip is dismissed.
 */
public class Tooltip {

    public interface OnTooltipDismissListener {
        void onDismiss();
    }

    /**
     * One queued bubble; gravity picks where place puts it relative to the anchor.
     */
    private static final class Step {
        final View anchor;
        final String text;
        final String title;
        final int gravity;
        /** A tap on the anchor itself also reaches the anchor. */
        final boolean passThrough;

        Step(View anchor, String text, String title, int gravity, boolean passThrough) {
            this.anchor = anchor;
            this.text = text;
            this.title = title;
            this.gravity = gravity;
            this.passThrough = passThrough;
        }
    }

    private final Activity activity;
    /**
     * Steps still to show, in the order added; showNext removes the head, so each step is shown at
     * most once.
     */
    private final Queue<Step> steps = new ArrayDeque<>();
    private OnTooltipDismissListener dismissListener;
    /**
     * Non-null only while the tooltip is on screen; hide sets it back to null, so a later show
     * builds a new overlay.
     */
    private FrameLayout overlay;
    /**
     * The step on screen, or null before the first show and after the last step.
     */
    private Step current;

    private Tooltip(Activity activity) {
        this.activity = activity;
    }

    public static Tooltip create(Activity activity) {
        return new Tooltip(activity);
    }

    public static Tooltip create(Fragment fragment) {
        return new Tooltip(fragment.getActivity());
    }

    public Tooltip addStep(View anchor, String text, @Nullable String title, int gravity) {
        return addStep(anchor, text, title, gravity, false);
    }

    public Tooltip addStep(View anchor, String text, @Nullable String title, int gravity, boolean passThrough) {
        // A null anchor drops the step without failing, so a step whose view is absent from the
        // layout is simply skipped.
        if (anchor != null) {
            steps.add(new Step(anchor, text, title, gravity, passThrough));
        }
        return this;
    }

    public Tooltip setOnDismissListener(OnTooltipDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public void show() {
        // Calling show again while showing adds no second overlay; it only starts the queue if
        // nothing is on screen yet.
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            overlay.setId(R.id.tooltip_overlay);
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the lift advances, so one tap moves one step; returning true for every
                    // event keeps all touches from reaching the views underneath.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Saved before showNext replaces current, so the pass-through click goes
                        // to the anchor of the bubble just tapped away; tapping a highlighted
                        // button both closes its bubble and presses it.
                        Step shown = current;
                        showNext();
                        if (shown != null && shown.passThrough && isOn(shown.anchor, event)) {
                            shown.anchor.performClick();
                        }
                    }
                    return true;
                }
            });
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (current == null) {
            showNext();
        }
    }

    /**
     * False when the anchor has no visible part on screen.
     */
    private static boolean isOn(View anchor, MotionEvent event) {
        Rect area = new Rect();
        return anchor.getGlobalVisibleRect(area) && area.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private void showNext() {
        // An empty queue ends the tour: hide clears the state and calls the dismiss listener.
        current = steps.poll();
        if (current == null) {
            hide();
            return;
        }
        // Only one bubble is on the overlay at a time.
        overlay.removeAllViews();
        View bubble = LayoutInflater.from(activity).inflate(R.layout.tooltip_bubble, overlay, false);
        TextView title = (TextView) bubble.findViewById(R.id.tooltip_title);
        title.setText(current.title);
        // A null title hides the title view, so the bubble shows only its text.
        title.setVisibility(current.title == null ? View.GONE : View.VISIBLE);
        ((TextView) bubble.findViewById(R.id.tooltip_text)).setText(current.text);
        overlay.addView(bubble);
        place(bubble, current);
    }

    /** Puts the bubble beside its anchor, on the side the step's gravity names. */
    private void place(View bubble, Step step) {
        Rect anchor = new Rect();
        Rect frame = new Rect();
        step.anchor.getGlobalVisibleRect(anchor);
        overlay.getGlobalVisibleRect(frame);
        // Both rectangles are global, so subtracting the overlay's origin gives the anchor in
        // overlay coordinates, which the translations below use.
        anchor.offset(-frame.left, -frame.top);
        // Width at most the overlay's (at least 1, so an overlay not yet laid out still measures)
        // and height unbounded, so the bubble's size is known before its position is chosen.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(Math.max(frame.width(), 1), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float x;
        float y;
        switch (step.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & ~Gravity.CENTER_HORIZONTAL) {
            case Gravity.RIGHT:
            case Gravity.END:
                x = anchor.right;
                y = anchor.centerY() - bubble.getMeasuredHeight() / 2f;
                break;
            case Gravity.LEFT:
            case Gravity.START:
                x = anchor.left - bubble.getMeasuredWidth();
                y = anchor.centerY() - bubble.getMeasuredHeight() / 2f;
                break;
            default:
                // Centred horizontally on the anchor; a TOP vertical gravity puts the bubble above
                // the anchor, any other below it.
                x = anchor.centerX() - bubble.getMeasuredWidth() / 2f;
                y = (step.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                        ? anchor.top - bubble.getMeasuredHeight() : anchor.bottom;
                break;
        }
        // x is clamped to 0..(overlay width minus bubble width) and y is only kept non-negative; a
        // 300px bubble centred on an anchor at x=40 gets x=-110 and is pushed to 0.
        bubble.setTranslationX(Math.max(0f, Math.min(x, frame.width() - bubble.getMeasuredWidth())));
        bubble.setTranslationY(Math.max(0f, y));
    }

    /**
     * Clears pending steps even when nothing was shown; the listener fires only when an overlay is
     * actually removed, so a second hide notifies nobody.
     */
    public void hide() {
        steps.clear();
        current = null;
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }
}
