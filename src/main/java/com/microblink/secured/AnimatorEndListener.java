package com.microblink.secured;

import android.animation.Animator;

/**
 * An animator listener that only needs the end of the animation; start may be overridden, cancel and repeat are
 * ignored.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Final, so subclasses put end handling in onAnimationFinished. Animator calls onAnimationEnd
     * after a cancel too, so this runs for cancelled animations as well.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        onAnimationFinished(animation);
    }

    public abstract void onAnimationFinished(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
