/*
 * A pager of editor pages that records whether its pages are expanded or collapsed and applies
 * that state to every EditorContainerView child, including children added later. It forwards
 * editor events from its pages to one registered listener. The adapter's last two positions have
 * fixed roles: count-2 is the editable page and count-1 is the blank page. Choosing a result loads
 * it into the editable page and jumps there, while a focus request moves to the blank page unless
 * the pager is already on it. onResultSelected uses the adapter cached by setAdapter, so an
 * EditorAdapter must be set first.
 */
package com.microblink.photomath.main.editor.output.preview.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.SmoothViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.photomath.R;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.secured.HistoryEntry;
import com.microblink.secured.EditorAdapter;
import com.microblink.secured.EditorHost;
import com.microblink.secured.KeyboardInput;
import com.microblink.secured.KeyboardKey;
import com.microblink.secured.Logger;
import com.microblink.secured.SnackbarHelper;

public final class EditorContainerViewPager extends SmoothViewPager implements EditorContainerView.ContainerObserver {

    /**
     * Single listener; while it is null, onEditorEvent and onEditingChanged drop their calls.
     */
    private EditorPagerListener observer;

    private EditorAdapter pagerAdapter;

    /**
     * Last state asked for by expandChildren or collapseChildren; onViewAdded reads it so that
     * pages built later match, applied with zero duration.
     */
    private boolean expanded;

    public interface EditorPagerListener {
        void onEditorEvent(KeyboardInput keyboardInput);

        void onEditingChanged(boolean hasEditables);
    }

    public void collapseChildren(int duration, boolean resultAvailable, int editMode, int viewHeight) {
        expanded = false;
        // Only children attached at this moment are visited, and children of other types are
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditorContainerView) {
                EditorContainerView containerView = (EditorContainerView) child;
                containerView.collapse(this, duration, resultAvailable, editMode, viewHeight);
            }
        }
    }

    public void expandChildren(int duration, boolean resultAvailable, int editMode, int viewHeight) {
        expanded = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditorContainerView) {
                EditorContainerView containerView = (EditorContainerView) child;
                containerView.expand(this, duration, resultAvailable, editMode, viewHeight);
            }
        }
    }

    public void showHint() {
        ViewGroup snackbarHostView = (ViewGroup) getParent();
        String swipeHint = EditorHost.swipeHintFor(this);
        // the snackbar is placed at 65% of the way from the top to the bottom of this view
        float topPart = getTop() * (1.0f - 0.65f);
        // Example: top 100 and bottom 500 give 35 + 325 = 360, the y position passed to the
        // snackbar.
        SnackbarHelper.showSnackbar(snackbarHostView, swipeHint, false, 3000, (int) (0.65f * getBottom() + topPart), R.color.photomath_dark_gray);
    }

    public EditorContainerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof EditorAdapter) {
            pagerAdapter = (EditorAdapter) adapter;
        } else {
            // The adapter is still set on the pager, but pagerAdapter keeps its earlier value
            // (null at first).
            Logger.logError(this, "EditorPager should be attached to this view");
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        if (child instanceof EditorContainerView) {
            EditorContainerView view = (EditorContainerView) child;
            view.setObserver(this);

            if (expanded) {
                view.expand(this, 0, false, 0, 0);
            } else {
                view.collapse(this, 0, false, 0, 0);
            }
        }
    }

    public void performEditorAction(final KeyboardKey action) {
        getCurrentEditorView().performEditorAction(action);
    }

    private EditorContainerView getCurrentEditorView() {
        // The lookup needs each page view tagged with its position as an Integer; with no matching
        // tag it returns null.
        return (EditorContainerView) findViewWithTag(getCurrentItem());
    }

    public int getEditableOneIndex() {
        // Example: with 5 pages the editable page is 3 and the blank page is 4, so the adapter
        // must hold at least two pages.
        return getAdapter().getCount() - 2;
    }

    public int getBlankOneIndex() {
        return getAdapter().getCount() - 1;
    }

    @Override
    public void onEditorEvent(KeyboardInput keyboardInput) {
        if (observer != null) {
            observer.onEditorEvent(keyboardInput);
        }
    }

    @Override
    public void onEditingChanged(boolean hasEditables) {
        if (observer != null) {
            observer.onEditingChanged(hasEditables);
        }
    }

    @Override
    public void onResultSelected(final HistoryEntry editableInput, final @NonNull PhotoMathResult extractedMathData) {
        pagerAdapter.setEditableResult(editableInput, extractedMathData);
        // Passing false jumps to the page without the smooth variant of the move.
        setCurrentItem(getEditableOneIndex(), false);
    }

    @Override
    public void onEditorFocusRequested(EditorContainerView sourceEditor) {
        // On the blank page, editing starts at once in the requesting editor; otherwise the pager
        // moves to the blank page and passes true only when it comes from the adjacent editable
        // page.
        if (getCurrentItem() == getBlankOneIndex()) {
            sourceEditor.startEditing(null);
        } else {
            boolean shouldClearBlank = getCurrentItem() == getEditableOneIndex();
            setCurrentItem(getBlankOneIndex(), shouldClearBlank);
        }
    }

    public void setObserver(EditorPagerListener observer) {
        this.observer = observer;
    }

    /** The keyboard went away (its height freed): the pages show their answers. */
    public void animateEditorsOut(int keyboardHeight, boolean animate, int durationMs, int startDelayMs) {
        // When animate is false the duration is 0; resultAvailable and editMode are always passed
        // as false and 0.
        expandChildren(animate ? durationMs : 0, false, 0, keyboardHeight);
    }

    /** The keyboard came up over its height: the pages dim their answers. */
    public void animateEditorsIn(int keyboardHeight, boolean animate, int durationMs, int startDelayMs) {
        collapseChildren(animate ? durationMs : 0, false, 0, keyboardHeight);
    }

    /** Back to the blank page. */
    public void resetScroll() {
        // The one-argument setCurrentItem leaves the choice of smooth scrolling to the pager's
        // default.
        setCurrentItem(getBlankOneIndex());
    }
}
