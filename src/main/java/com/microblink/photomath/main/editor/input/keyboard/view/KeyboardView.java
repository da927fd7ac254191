/*
 * Assembles the full keyboard: a control row on top and, below it, a frame holding three stacked
 * grid sheets (primary, secondary and alphabet). Every press from the sheets and the control row
 * comes back through onKeyClick. It either switches the visible sheet, or returns to the primary
 * sheet and forwards the key to the outside listener; then it plays a key sound. currentSheet
 * holds the sheet being shown, setSheet changes it, and updateSheetVisibility applies it,
 * revealing the secondary and alphabet sheets over the primary one with a circular animation.
 */
package com.microblink.photomath.main.editor.input.keyboard.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.microblink.photomath.R;
import com.microblink.secured.GridPosition;
import com.microblink.secured.KeyboardLayout;
import com.microblink.secured.SheetType;
import com.microblink.secured.DensityUtils;
import com.microblink.secured.OnKeyClickListener;
import com.microblink.secured.KeyboardKey;
import com.microblink.secured.GridSupport;
import com.microblink.secured.KeyboardInput;

import java.util.Map;

public class KeyboardView extends LinearLayout implements OnKeyClickListener {

    /**
     * Starts at the primary sheet, so the updateSheetVisibility call during setup runs no reveal
     * animation.
     */
    private SheetType currentSheet = SheetType.PRIMARY_SHEET;
    private boolean sheetLocked = false;
    private KeyboardGridView primarySheet;
    private KeyboardGridView alphabetSheet;
    private KeyboardGridView secondarySheet;
    private LinearLayout controlRow;
    private OnKeyClickListener keyClickListener;
    /**
     * Pixel height from the cellMaxHeight attribute, 0 when unset; it sets the control row's
     * height and each sheet's cell limit.
     */
    private int cellMaxHeight;
    /**
     * Stays null in edit mode, where no system service is looked up.
     */
    private AudioManager mAudioManager;

    public KeyboardView(final Context c, AttributeSet attr, int defaultStyle) {
        super(c, attr, defaultStyle);
        setup(c, attr, defaultStyle);
    }

    public KeyboardView(final Context c, AttributeSet attr) {
        super(c, attr);
        setup(c, attr, 0);
    }

    public KeyboardView(final Context c) {
        super(c);
        setup(c, null, 0);
    }

    /**
     * Called from every constructor. The three sheets go into one FrameLayout in add order, so the
     * alphabet sheet draws over the secondary sheet, which draws over the primary one.
     */
    protected void setup(final Context context, final AttributeSet attrs, final int defStyle) {
        setOrientation(VERTICAL);
        setClipChildren(false);

        if (!isInEditMode()) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        final FrameLayout layers = new FrameLayout(context);
        layers.setClipChildren(false);
        addView(layers);

        // One decorator instance gives all three sheets the same spacing.
        final SpacingDecorator decorKeyboard = new SpacingDecorator();
        primarySheet = new KeyboardGridView(context, attrs, defStyle);
        primarySheet.setAdapter(new KeyboardGridView.KeyboardSheetAdapter(SheetType.PRIMARY_SHEET));
        primarySheet.setDecorator(decorKeyboard);
        // Each sheet gets its own hover layout; updateSheetVisibility clears the animation on each
        // of them.
        primarySheet.setHoverableView(new KeyboardHoverLayout(context));
        // Clicks come back to this view's onKeyClick instead of going straight to the outside
        // listener.
        primarySheet.setOnKeyClickListener(this);
        layers.addView(primarySheet);

        secondarySheet = new KeyboardGridView(context, attrs, defStyle);
        secondarySheet.setAdapter(new KeyboardGridView.KeyboardSheetAdapter(SheetType.SECONDARY_SHEET));
        secondarySheet.setDecorator(decorKeyboard);
        secondarySheet.setHoverableView(new KeyboardHoverLayout(context));
        secondarySheet.setOnKeyClickListener(this);
        layers.addView(secondarySheet);

        alphabetSheet = new KeyboardGridView(context, attrs, defStyle);
        alphabetSheet.setAdapter(new KeyboardGridView.KeyboardSheetAdapter(SheetType.ALPHABET_SHEET));
        alphabetSheet.setDecorator(decorKeyboard);
        alphabetSheet.setHoverableView(new KeyboardHoverLayout(context));
        alphabetSheet.setOnKeyClickListener(this);
        layers.addView(alphabetSheet);

        updateSheetVisibility();

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlexibleGridLayout, 0, defStyle);
        cellMaxHeight = a.getDimensionPixelSize(R.styleable.FlexibleGridLayout_cellMaxHeight, 0);
        a.recycle();

        // Runs after cellMaxHeight is read. The row is inserted at index 0, above the sheets'
        // frame.
        addControlRow(cellMaxHeight);

        primarySheet.setCellMaxHeight(cellMaxHeight);
        secondarySheet.setCellMaxHeight(cellMaxHeight);
        alphabetSheet.setCellMaxHeight(cellMaxHeight);
    }

    /**
     * Builds one button per CONTROL_SHEET entry. With width 0 and weight 1, each button takes an
     * equal share of the row's width, and each takes the full cellMaxHeight. The same layoutParams
     * object is set on every button.
     */
    private void addControlRow(final int cellMaxHeight) {
        controlRow = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.editor_control_keyboard, this, false);
        controlRow.setBackgroundResource(R.color.photomath_dark_gray);
        final TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        final LayoutParams layoutParams = new LayoutParams(0, cellMaxHeight, 1f);

        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (final Map.Entry entry : KeyboardLayout.getKeyEntries()) {
            final GridPosition rowInfo = (GridPosition) entry.getKey();
            if (rowInfo.getSheet() == SheetType.CONTROL_SHEET) {
                final KeyboardButtonView v = KeyboardButtonView.create(mInflater, rowInfo);

                v.setBackgroundResource(outValue.resourceId);

                final KeyboardKey keyCode = rowInfo.getKeyCode();
                if (keyCode != null) {
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            onKeyClick(keyCode);
                        }
                    });
                } else {
                    // An entry without a key code gives a disabled button.
                    v.setEnabled(false);
                }
                // Tagged with its position so findKeyView can find it.
                v.setTag(rowInfo);
                v.setLayoutParams(layoutParams);
                controlRow.addView(v);
            }
        }
        addView(controlRow, 0);
    }

    /**
     * Finds a button by its GridPosition tag, which is set on both sheet and control buttons.
     * Returns null when no view carries an equal tag.
     */
    @Nullable
    public View findKeyView(GridPosition position) {
        return findViewWithTag(position);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Applies currentSheet. Only PRIMARY_SHEET makes the primary sheet visible; the other cases
     * leave it as it is, so the secondary and alphabet sheets appear over it. NONE_SHEET hides
     * both upper sheets.
     */
    public void updateSheetVisibility() {
        // finish any running animation
        primarySheet.getHoverableView().getView().clearAnimation();
        secondarySheet.getHoverableView().getView().clearAnimation();
        alphabetSheet.getHoverableView().getView().clearAnimation();

        switch (currentSheet) {
            case PRIMARY_SHEET:
                primarySheet.setVisibility(VISIBLE);
                secondarySheet.setVisibility(GONE);
                alphabetSheet.setVisibility(GONE);
                break;
            case SECONDARY_SHEET:
                secondarySheet.setVisibility(VISIBLE);
                alphabetSheet.setVisibility(GONE);
                // The reveal starts from the bottom-left cell (column 0, row 0).
                animateReveal(secondarySheet, 0, 0);
                break;
            case ALPHABET_SHEET:
                secondarySheet.setVisibility(GONE);
                alphabetSheet.setVisibility(VISIBLE);
                // The reveal starts from the cell in column 1 of the bottom row.
                animateReveal(alphabetSheet, 1, 0);
                break;
            case NONE_SHEET:
                secondarySheet.setVisibility(GONE);
                alphabetSheet.setVisibility(GONE);
                break;
        }
    }

    /**
     * Grows the sheet from the center of the given cell of the primary grid, with rows counted up
     * from the bottom. Example: a 400 by 300 px primary grid with 5 columns and 4 rows has 80 by
     * 75 px cells. Column 1, row 0 gives offsets of 120 and 38 (37.5 rounded), so the start is 120
     * px from the left and 38 px above the bottom. The final radius is round(sqrt(280 squared plus
     * 262 squared)) = 383.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateReveal(final KeyboardGridView sheet, final int column, final int row) {
        // Circular reveal needs Lollipop or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cell sizes always come from the primary sheet, whichever sheet is being revealed.
            final int cellWidth = primarySheet.getWidth() / primarySheet.getColumnSpan();
            final int cellHeight = primarySheet.getHeight() / primarySheet.getRowSpan();

            final int offsetWidth = Math.round(cellWidth * (column + 0.5f));
            final int offsetHeight = Math.round(cellHeight * (row + 0.5f));

            final int startX = primarySheet.getLeft() + offsetWidth;
            final int startY = primarySheet.getBottom() - offsetHeight;
            final double dxSquared = Math.pow(primarySheet.getWidth() - offsetWidth, 2);
            final double dySquared = Math.pow(primarySheet.getHeight() - offsetHeight, 2);
            // The radius is the distance from the start point to the top-right corner of the
            // primary grid.
            final int finalRadius = (int) Math.round(Math.sqrt(dySquared + dxSquared));

            final Animator anim = ViewAnimationUtils.createCircularReveal(sheet, startX, startY, 0f, finalRadius);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(300);
            anim.start();
        }
    }

    /**
     * Does nothing when the sheet is already shown, so repeated presses do not restart the reveal.
     */
    public void setSheet(final SheetType sheet) {
        if (currentSheet != sheet) {
            currentSheet = sheet;
            updateSheetVisibility();
        }
    }

    public void setOnKeyClickListener(final OnKeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    /**
     * Sheet helper keys only switch sheets and are not passed on. Every other key first brings
     * back the primary sheet, then goes to the outside listener.
     */
    @Override
    public void onKeyClick(@NonNull final KeyboardKey keyCode) {
        switch (keyCode) {
            case HELPER_SHOW_SECONDARY_SHEET:
                setSheet(SheetType.SECONDARY_SHEET);
                break;
            case HELPER_ABC_SHEET:
                setSheet(SheetType.ALPHABET_SHEET);
                break;
            default:
                setSheet(SheetType.PRIMARY_SHEET);
                notifyKeyClick(keyCode);
                break;
        }

        // Plays a sound for every key, helper keys included; delete and new line get their own
        // effects. mAudioManager is only set outside edit mode.
        switch (keyCode) {
            case CONTROL_DELETE:
                mAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            case CONTROL_NEW_LINE:
                mAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            default:
                mAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                break;
        }
    }

    private void notifyKeyClick(final KeyboardKey keyCode) {
        if (keyClickListener != null) {
            keyClickListener.onKeyClick(keyCode);
        }
    }

    /**
     * Filters only the primary sheet's buttons; the secondary and alphabet sheets and the control
     * row keep their state.
     */
    public void applyFilter(@NonNull final KeyboardInput inputFilter) {
        primarySheet.applyFilter(inputFilter);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // While disabled, this view intercepts every touch, so no sheet or control button receives
        // it.
        if (!isEnabled()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Gives the same 1dp gap between cells horizontally and vertically, converted to pixels for
     * each instance.
     */
    protected static class SpacingDecorator extends GridSupport.Decorator {

        public final int spacing = DensityUtils.dpToPx(1.0f);

        @Override
        public int getHorizontalSpacing() {
            return spacing;
        }

        @Override
        public int getVerticalSpacing() {
            return spacing;
        }
    }
}
