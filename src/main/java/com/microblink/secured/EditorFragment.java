/*
 * Drives an equation editor screen made of a pager of editors and a custom on-screen keyboard. The
 * keyboard is hidden without animation once it is first laid out, then slid back in after a delay.
 * It is toggled through the paired hideKeyboard/showKeyboard methods, which share the
 * keyboardVisible flag and move the pager's editors to match. While the fragment is started it
 * listens to the shared editor host: editing changes toggle the keyboard and messages appear as a
 * snackbar. On first use of the screen, the end of an animated keyboard show builds a three-step
 * tooltip anchored to keyboard keys.
 */
package com.microblink.secured;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.microblink.photomath.R;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.common.view.tooltip.Tooltip;
import com.microblink.photomath.main.common.view.TabBar;
import com.microblink.photomath.main.editor.input.keyboard.view.KeyboardView;
import com.microblink.photomath.main.editor.output.preview.view.EditorContainerViewPager;

public class EditorFragment extends BaseFragment implements EditorContainerViewPager.EditorPagerListener, EditorHost.OnEditorHostListener {

    private EditorContainerViewPager editorPager;
    private KeyboardView keyboardView;
    /**
     * Kept in a field so onPause can cancel the delayed first show.
     */
    private Runnable showKeyboardRunnable;
    /**
     * Non-null only on first use of the editor screen, until the tooltip has been shown;
     * showKeyboard passes it as the end action of its animation.
     */
    private Runnable hideKeyboardEndAction;
    /**
     * Logical keyboard state, set at the start of each transition rather than when the animation
     * ends; it makes repeated hide or show calls no-ops that return false.
     */
    private boolean keyboardVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment, container, false);
        editorPager = (EditorContainerViewPager) view.findViewById(R.id.editors_view);
        editorPager.setAdapter(new EditorAdapter());
        editorPager.setObserver(this);
        int blankOneIndex = editorPager.getBlankOneIndex();
        // step back to the last equation when requested
        if(getArguments() != null && getArguments().getBoolean("shouldShowLastEq")) {
            // For example an index of 3 becomes 2, and an index of 0 would become -1 and is
            // clamped back to 0.
            blankOneIndex--;
            blankOneIndex = Math.max(blankOneIndex, 0);
        }
        editorPager.setCurrentItem(blankOneIndex);

        keyboardView = (KeyboardView) view.findViewById(R.id.custom_keyboard);
        // The keyboard-down control key hides the keyboard with animation; every other key is
        // passed to the pager to edit the current equation.
        keyboardView.setOnKeyClickListener(new OnKeyClickListener() {
            @Override
            public void onKeyClick(KeyboardKey key) {
                if (key == KeyboardKey.CONTROL_KEYBOARD_DOWN) {
                    hideKeyboard(true);
                } else {
                    editorPager.performEditorAction(key);
                }
            }
        });
        // Must be true before the layout listener runs, otherwise hideKeyboard(false) would return
        // early and leave the keyboard on screen.
        keyboardVisible = true;
        // hide keyboard without animation once it has been laid out
        keyboardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so it fires only once; later layout passes, such as those caused
                // by changing the margin, do not hide the keyboard again.
                keyboardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                hideKeyboard(false);
            }
        });

        showKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                showKeyboard(true);
            }
        };
        // After 300 ms the keyboard, hidden at first layout, fades and slides back in.
        keyboardView.postDelayed(showKeyboardRunnable, 300L);

        if (PhotoMath.isFirstUse(PhotoMath.ScreenType.EDITOR)) {
            final Tooltip tooltip = Tooltip.create(this);
            setTooltip(tooltip);
            hideKeyboardEndAction = new Runnable() {
                @Override
                public void run() {
                    // The end action can fire after the fragment is detached, when getString and
                    // the key views would not be usable.
                    if (isAdded()) {
                        View controlView = keyboardView.findKeyView(
                                GridPosition.of(GridRow.FOURTH,
                                GridColumn.FIRST,
                                SheetType.CONTROL_SHEET));

                        View secondaryView = keyboardView.findKeyView(
                                GridPosition.of(GridRow.SECOND,
                                        GridColumn.THIRD,
                                        SheetType.PRIMARY_SHEET));

                        View primaryView = keyboardView.findKeyView(
                                GridPosition.of(GridRow.FIRST,
                                        GridColumn.FOURTH,
                                        SheetType.PRIMARY_SHEET));

                        // The three steps point at keys looked up by grid position on the control
                        // and primary sheets, shown in this order.
                        tooltip.addStep(controlView, getString(R.string.tooltip_editor_navigate), null, Gravity.TOP)
                                .addStep(secondaryView, getString(R.string.tooltip_editor_functions), null, Gravity.TOP)
                                .addStep(primaryView, getString(R.string.tooltip_editor_more), null, Gravity.RIGHT)
                                .setOnDismissListener(new Tooltip.OnTooltipDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        setTooltip(null);
                                    }
                                })
                                .show();
                        // Cleared so later animated shows pass no end action and the tooltip is
                        // not built twice.
                        hideKeyboardEndAction = null;
                    }
                }
            };
        }

        return view;
    }

    /**
     * Returns false if already hidden, otherwise disables the keyboard, moves it off screen, marks
     * it hidden, moves the editors and returns true.
     */
    public boolean hideKeyboard(boolean animate) {
        if (!keyboardVisible) {
            return false;
        }

        // disable keyboard while it is hidden
        keyboardView.setEnabled(false);
        keyboardView.setClickable(false);
        keyboardView.setFocusable(false);

        // Assumes the parent supplies margin layout parameters; any other type makes this cast
        // throw.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) keyboardView.getLayoutParams();
        // shift keyboard below the visible screen area.
        layoutParams.bottomMargin = -keyboardView.getMeasuredHeight();
        keyboardView.setLayoutParams(layoutParams);

        if (animate) {
            // Resets any offset left by a show, so the 20 dp downward slide starts from the
            // resting position.
            keyboardView.setTranslationY(0);
            keyboardView.animate()
                    .alpha(0f)
                    .translationY(DensityUtils.dpToPx(20.0f))
                    .setDuration(200L)
                    .setStartDelay(0L)
                    .start();
        } else {
            keyboardView.setAlpha(0f);
        }

        // Set before the animation ends, so a showKeyboard call during the 200 ms fade proceeds at
        // once.
        keyboardVisible = false;
        editorPager.animateEditorsOut(keyboardView.getMeasuredHeight(), animate,
                200, 100);

        return true;
    }

    /**
     * Mirror of hideKeyboard: returns false when already visible, otherwise restores input, margin
     * and opacity and returns true.
     */
    private boolean showKeyboard(boolean animate) {
        if (keyboardVisible) {
            return false;
        }

        // enable keyboard again
        keyboardView.setEnabled(true);
        keyboardView.setClickable(true);
        keyboardView.setFocusable(true);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) keyboardView.getLayoutParams();
        // position keyboard so it is visible
        layoutParams.bottomMargin = 0;
        keyboardView.setLayoutParams(layoutParams);

        if (animate) {
            // Starts 20 dp below its resting place so it slides up into view.
            keyboardView.setTranslationY(DensityUtils.dpToPx(20.0f));
            // The fade-in begins after a 100 ms delay and lasts 200 ms; its end action is null
            // unless the first-use tooltip is pending.
            keyboardView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(200L)
                    .setStartDelay(100L)
                    .withEndAction(hideKeyboardEndAction)
                    .start();
        } else {
            keyboardView.setAlpha(1f);
        }

        keyboardVisible = true;
        // Moves the editors back by the same measured height they were shifted by when hiding.
        editorPager.animateEditorsIn(keyboardView.getMeasuredHeight(), animate,
                200, 0);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the pager in case the history changed while this fragment was not resumed.
        editorPager.getAdapter().notifyDataSetChanged();
        // the first few times the editor shows, a hint tells how to reach the history
        if (PhotoMath.shouldShowEditorTapHint()) {
            // Posting defers the hint to a later message on the UI thread instead of showing it
            // inside onResume.
            editorPager.post(new Runnable() {
                @Override
                public void run() {
                    editorPager.showHint();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; onStop removes it, so editor events never reach a stopped
        // fragment.
        EditorHost.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        EditorHost.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        // If the fragment pauses within 300 ms of creating its view, the pending first show is
        // cancelled and the keyboard stays hidden.
        keyboardView.removeCallbacks(showKeyboardRunnable);
        keyboardView.removeCallbacks(hideKeyboardEndAction);
        super.onPause();
    }

    @Override
    public void onEditorEvent(KeyboardInput input) {
        keyboardView.applyFilter(input);
    }

    @Override
    public void onEditingChanged(boolean hasEditables) {
        // No editables always means the keyboard is shown; otherwise the state flips, e.g. visible
        // becomes hidden and hidden becomes visible.
        boolean empty = !hasEditables;
        if (empty) {
            // show keyboard
            showKeyboard(true);
        } else if(keyboardVisible) {
            hideKeyboard(true);
        } else {
            showKeyboard(true);
        }
    }

    @Override
    public void onMessage(boolean scrollToLast, int hintResId) {
        if (scrollToLast) {
            editorPager.getAdapter().notifyDataSetChanged();
        }
        // Assumes the pager's parent is a ViewGroup; the snackbar is attached there.
        ViewGroup drawerLayout = (ViewGroup) editorPager.getParent();
        final String message = getResources().getString(hintResId);
        float topPercentage = 0.65f;

        // Weights the pager's top by 0.35 and its bottom by 0.65; with top 100 and bottom 1100 the
        // margin is 35 + 715 = 750 pixels.
        float top = editorPager.getTop() * (1 - topPercentage);
        float bottom = editorPager.getBottom() * topPercentage;
        float margin = top + bottom;
        SnackbarHelper.showSnackbar(drawerLayout, message, false, 3000, (int)margin, R.color.photomath_dark_gray);
    }

    @Override
    public void onViewChanged(View v) {
        editorPager.resetScroll();
    }

    @Override
    public void configureTabs(@NonNull TabBar tabBar) {
        tabBar.setTabTextColors(getResources().getColor(R.color.tab_editor_text),
                getResources().getColor(R.color.tab_editor_selected_text));
        tabBar.setTabTextShadow(false);
        tabBar.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_editor_selected_text));
    }

    @Override
    public void tintNavigationIcon(@NonNull Toolbar toolbar) {
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            // MULTIPLY blends the icon's colors with the editor tab text color, and the filter is
            // skipped when the toolbar has no navigation icon.
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), R.color.tab_editor_text),
                PorterDuff.Mode.MULTIPLY));
        }
    }
}
