/*
 * Shows a row of key buttons above a pressed keyboard key, tracks which button a touch is over and
 * reports the matching key code. setElementSize fixes the child size and bottom padding,
 * setRelevantViewHolder inflates one KeyboardButtonView per key code and tints the shadow patches,
 * setPosition places the popup and selectAt maps touch coordinates to a child index.
 * setOrientation reverses the child order for right alignment, so selectedIndex counts in child
 * order and getSelectedKeyCode maps it back to the holder's key order. setElementSize should
 * precede setRelevantViewHolder, since the children take their layout params from elementWidth and
 * elementHeight.
 */
package com.microblink.photomath.main.editor.input.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.microblink.photomath.R;
import com.microblink.secured.ColorUtils;
import com.microblink.secured.DensityUtils;
import com.microblink.secured.GridPosition;
import com.microblink.secured.Hoverable;
import com.microblink.secured.KeyboardKey;
import com.microblink.secured.Logger;
import com.microblink.secured.ViewHolders;

public class KeyboardHoverLayout extends LinearLayout implements Hoverable.HoverView {

    public static final int PADDING_SMALL = DensityUtils.dpToPx(9);
    public static final int PADDING_LARGE = DensityUtils.dpToPx(10);

    public interface KeyViewHolder {
        public KeyboardKey getKeyCodeAt(int index);

        public GridPosition getRowInfo();

        public int getKeyCount();

        public KeyboardKey[] getKeyCodes();
    }

    private NinePatchDrawable shadowLeft;
    private NinePatchDrawable shadowRight;
    private NinePatchDrawable shadowTop;
    private NinePatchDrawable shadowBottom;
    private KeyViewHolder relevantViewHolder;

    /**
     * Size of one key button, used for child layout params, bottom padding, shadow bounds and
     * vertical placement.
     */
    private int elementWidth;
    private int elementHeight;

    /**
     * Index into the current child order, or -1 when no child is highlighted.
     */
    private int selectedIndex = -1;

    private Hoverable.Alignment orientation = Hoverable.Alignment.ALIGN_LEFT;

    /**
     * Moves the popup down in setPosition and extends the key-strip shadow below the canvas
     * bottom.
     */
    private int shadowOffset;

    public KeyboardHoverLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        shadowLeft = (NinePatchDrawable) getResources().getDrawable(R.drawable.shadow_patch_l);
        shadowRight = (NinePatchDrawable) getResources().getDrawable(R.drawable.shadow_patch_r);
        shadowTop = (NinePatchDrawable) getResources().getDrawable(R.drawable.shadow_patch_t);
        shadowBottom = (NinePatchDrawable) getResources().getDrawable(R.drawable.shadow_patch_b);

        // LinearLayout skips onDraw unless this is cleared, and the shadows would then never be
        // drawn.
        setWillNotDraw(false);
        setClipChildren(false);
        setPadding(PADDING_SMALL, PADDING_SMALL, PADDING_LARGE, PADDING_LARGE);

        shadowOffset = DensityUtils.dpToPx(4);
    }

    @Override
    public int selectAt(float x, float y) {
        int toRet = -1;

        // Converts parent coordinates to this view's own coordinates, matching the children's
        // getLeft values.
        x -= getLeft();
        y -= getTop();

        // Accepts touches from 20% of the height above the popup to 140% below its top, for
        // example -40 to 280 px for a height of 200.
        float marginY = getHeight() * 0.2f;

        if (y < -marginY || y > getHeight() * 1.4f) {
            return toRet;
        }

        // Horizontal tolerance is 40% of the first child's width, so a touch slightly left of the
        // popup still selects the first button.
        float marginX = getChildAt(0).getWidth() * 0.4f;

        if (x < -marginX) {
            return toRet;
        }

        // get the target key
        for (int i = 1, child_count = getChildCount(); i < child_count; i++) {
            // The first child whose left edge lies past x means the touch is on the previous
            // child; with lefts 9, 109 and 209, x = 150 stops at i = 2 and returns 1.
            if (x < getChildAt(i).getLeft()) {
                setChildSelected(i - 1);
                return i-1;
            }
        }

        // Past every child's left edge: a touch beyond the right edge plus the margin selects
        // nothing, otherwise the last child.
        if (x > getWidth() + marginX) {
            return toRet;
        }

        setChildSelected(getChildCount() - 1);

        return getChildCount() - 1;
    }

    @Override
    public boolean isSelectable() {
        // Only a key with more than one code offers a choice.
        if (relevantViewHolder != null) {
            return relevantViewHolder.getKeyCount() > 1;
        } else {
            Logger.error(this, "relevant viewholder must be instance of KeyViewHolder");
            return false;
        }
    }

    @Override
    public void setRelevantViewHolder(ViewHolders.ViewHolder viewHolder) {
        if (viewHolder instanceof KeyViewHolder) {
            // Resets the orientation to left and drops the old buttons, so the new children start
            // in key order.
            clear();
            relevantViewHolder = (KeyViewHolder) viewHolder;
            GridPosition info = relevantViewHolder.getRowInfo();

            KeyboardKey[] keyCodes = relevantViewHolder.getKeyCodes();

            // One params object is shared by every button.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(elementWidth, elementHeight);

            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (keyCodes != null) {
                for (int i = 0, len = keyCodes.length; i < len; i++) {
                    KeyboardButtonView view = KeyboardButtonView.createAt(inflater, info, i);
                    view.setLayoutParams(params);
                    addView(view);
                }
            } else {
                Logger.error(this, "Hoverable view must be layed on top of real key, not decor");
            }

            // MULTIPLY tints all four shadow patches with the row's colour.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(ColorUtils.resolveColor(getContext(), info.getColor()), PorterDuff.Mode.MULTIPLY);
            shadowLeft.setColorFilter(filter);
            shadowRight.setColorFilter(filter);
            shadowTop.setColorFilter(filter);
            shadowBottom.setColorFilter(filter);

            // Clearing the index first stops setChildSelected(0) from returning early on a stale 0
            // and from restoring a child index from the previous key.
            if (isSelectable()) {
                selectedIndex = -1;
                setChildSelected(0);
            }

        } else {
            Logger.error(this, "relevant viewholder must be instance of KeyViewHolder");
        }
    }

    private void clear() {
        orientation = Hoverable.Alignment.ALIGN_LEFT;
        removeAllViews();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPosition(int x, int y) {
        // The popup's bottom is placed elementHeight minus shadowOffset below y; this uses the
        // measured size, so the view must be measured first.
        y += elementHeight - shadowOffset;
        layout(x, y - getMeasuredHeight(), x + getMeasuredWidth(), y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (relevantViewHolder == null) {
            return;
        }

        // For right alignment the canvas is mirrored horizontally, so the same bounds draw a
        // flipped shadow.
        if (orientation == Hoverable.Alignment.ALIGN_RIGHT) {
            canvas.save();
            canvas.translate(canvas.getWidth(), 0);
            canvas.scale(-1, 1);
        }

        // shadows
        int keyTop = canvas.getHeight() - elementHeight;
        // keyTop separates the button row from the bottom strip, which is as tall as a key. With
        // several keys the left and right patches split the area above it at the first key column,
        // and the top patch covers the strip under that column.
        if (relevantViewHolder.getKeyCount() > 1) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();

            shadowLeft.setBounds(0, 0, horizontalPadding + elementWidth, keyTop);
            shadowLeft.draw(canvas);

            shadowRight.setBounds(horizontalPadding + elementWidth, 0, canvas.getWidth(), keyTop);
            shadowRight.draw(canvas);

            shadowTop.setBounds(0, keyTop, horizontalPadding + elementWidth, elementHeight + keyTop + shadowOffset);
            shadowTop.draw(canvas);
        } else {
            // A single key gets one patch over the whole area and the strip patch across the full
            // width.
            shadowBottom.setBounds(0, 0, canvas.getWidth(), keyTop);
            shadowBottom.draw(canvas);
            shadowTop.setBounds(0, keyTop, canvas.getWidth(), elementHeight + keyTop + shadowOffset);
            shadowTop.draw(canvas);
        }

        if (orientation == Hoverable.Alignment.ALIGN_RIGHT) {
            canvas.restore();
        }

    }

    @Override
    public void setOrientation(Hoverable.Alignment alignment) {

        if (alignment != orientation) {
            // Appending each child from the end reverses the order; A,B,C becomes A,C,B and then
            // C,B,A.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View view = getChildAt(i);
                removeViewAt(i);
                addView(view);
            }

            // The highlighted view moved with the reversal, so the index is mirrored to keep
            // pointing at it; with 3 keys, 0 becomes 2.
            selectedIndex = relevantViewHolder.getKeyCount() - 1 - selectedIndex;
        }

        orientation = alignment;
    }

    @Override
    public KeyboardKey getSelectedKeyCode() {

        KeyboardKey keyCode = null;

        // No children yields null and a single child always yields the first key code.
        switch (getChildCount()) {
            case 0:
                break;
            case 1:
                keyCode = relevantViewHolder.getKeyCodeAt(0);
                break;
            default:
                if (!isSelectable()) {
                    keyCode = relevantViewHolder.getKeyCodeAt(0);
                    break;
                }

                if (selectedIndex >= 0) {
                    switch (orientation) {
                        case ALIGN_LEFT:
                            keyCode = relevantViewHolder.getKeyCodeAt(selectedIndex);
                            break;
                        case ALIGN_RIGHT:
                            // Child order is reversed here, so the index is mirrored back; with 4
                            // keys, child 0 is key 3.
                            keyCode = relevantViewHolder.getKeyCodeAt(relevantViewHolder.getKeyCount() - 1 - selectedIndex);
                            break;
                    }
                }
                break;
        }

        return keyCode;
    }

    @Override
    public void setElementSize(int width, int height) {
        this.elementWidth = width;
        this.elementHeight = height;

        // The extra bottom padding keeps the strip over the pressed key free of buttons, which
        // onDraw then fills with the shadow.
        setPadding(PADDING_SMALL, PADDING_SMALL, PADDING_LARGE, PADDING_LARGE + height);
    }

    @Override
    public int getElementWidth() {
        return elementWidth;
    }

    @Override
    public int getElementHeight() {
        return elementHeight;
    }


    public void setChildSelected(int childIndex) {

        // Does nothing for single-key holders or when the index is already selected.
        if (!isSelectable() || selectedIndex == childIndex) {
            return;
        }

        // The previous button's own colour is restored before the new one is tinted, so only one
        // button stays highlighted.
        if (selectedIndex != -1) {
            ((KeyboardButtonView) getChildAt(selectedIndex)).restoreBackgroundColor();
        }

        KeyboardButtonView selectedView = ((KeyboardButtonView) getChildAt(childIndex));
        selectedView.setBackgroundTint(getResources().getColor(R.color.whiteish));

        selectedIndex = childIndex;

        requestLayout();
    }

}
