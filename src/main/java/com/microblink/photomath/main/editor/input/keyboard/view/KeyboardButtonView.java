/*
 * Builds one keyboard key as an image view. A static factory inflates the button layout, then sets
 * the key's icon and background color from its grid position and decides whether a small dot is
 * drawn in the bottom-right corner. The background must be the GradientDrawable captured once in
 * applyAttributes. setBackgroundTint and restoreBackgroundColor both recolor it;
 * restoreBackgroundColor returns it to the color chosen at creation. setEnabled dims the icon
 * instead of hiding it.
 */
package com.microblink.photomath.main.editor.input.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.microblink.photomath.R;
import com.microblink.secured.GridPosition;
import com.microblink.secured.KeyboardResources;
import com.microblink.secured.DensityUtils;
import com.microblink.secured.KeyboardKey;
import com.microblink.secured.KeyBackgroundType;

public class KeyboardButtonView extends ImageView {

    private GradientDrawable backgroundDrawable;

    /**
     * Pixel padding read from the imagePadding attribute, 0 when unset, and passed on when the key
     * icon is built.
     */
    private int imagePadding;
    /**
     * Color picked from the key's background type at creation; restoreBackgroundColor returns to
     * it after a tint.
     */
    private int defaultColor;
    /**
     * Dot size and its inset from the bottom-right corner, converted from dp to pixels once when
     * the class loads.
     */
    public final static int DOT_RADIUS = DensityUtils.dpToPx(2.0f);
    public final static int DOT_MARGIN = DensityUtils.dpToPx(4.0f);
    private boolean showDot;
    private Paint mPaint;

    public KeyboardButtonView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public KeyboardButtonView(final Context context, final AttributeSet attrs, final int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        applyAttributes(attrs, defaultStyleAttr);
    }

    /**
     * Builds the button for the key's first code, with the dot shown when the key holds several
     * codes.
     */
    public static KeyboardButtonView create(
            @NonNull final LayoutInflater inflater,
            @NonNull final GridPosition key) {
        return createInternal(inflater, key, 0, true);
    }

    /**
     * Builds the button for the code at index, never with a dot; for example, index 5 on a key
     * with three codes gives a button with no icon.
     */
    public static KeyboardButtonView createAt(
            @NonNull final LayoutInflater inflater,
            @NonNull final GridPosition key,
            final int index) {
        return createInternal(inflater, key, index, false);
    }

    private static KeyboardButtonView createInternal(
            final @NonNull LayoutInflater inflater,
            final @NonNull GridPosition key,
            final int index,
            final boolean showDot) {
        final KeyboardKey[] keyCodes = key.getKeyCodes();
        // A missing array or an out-of-range index leaves keyCode null, so no icon is set below.
        final KeyboardKey keyCode = keyCodes == null || keyCodes.length <= index ? null : keyCodes[index];
        final KeyBackgroundType backgroundType = key.getBackgroundType();

        final Context mContext = inflater.getContext();
        // Inflated with no parent; the caller adds it to a layout.
        final KeyboardButtonView keyboardButton = (KeyboardButtonView) inflater.inflate(R.layout.editor_keyboard_button, null);

        if (keyCode != null) {
            keyboardButton.setImageDrawable(KeyboardResources.getKeyDrawable(mContext, keyCode, keyboardButton.imagePadding));
        }
        keyboardButton.defaultColor = KeyboardResources.getBackgroundColor(mContext, backgroundType);
        keyboardButton.setBackgroundTint(keyboardButton.defaultColor);
        // The dot marks keys that hold more than one key code
        keyboardButton.showDot = showDot && keyCodes != null && keyCodes.length > 1;
        return keyboardButton;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Acts only on a real change; alpha 255 is fully opaque and 31 leaves the icon faint.
        if (isEnabled() != enabled) {
            getDrawable().setAlpha(enabled ? 255 : 31);
            setImageDrawable(getDrawable());
            super.setEnabled(enabled);
        }
    }

    private void applyAttributes(final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KeyboardButtonView, defStyleAttr, 0);
        imagePadding = a.getDimensionPixelSize(R.styleable.KeyboardButtonView_imagePadding, 0);
        a.recycle();
        // The cast requires the background given by the layout or style to be a GradientDrawable,
        // since all tinting goes through it.
        backgroundDrawable = (GradientDrawable) getBackground();
        mPaint = new Paint();
        // The paint's default color is black, so alpha 32 gives a faint dot.
        mPaint.setAlpha(32);
        setScaleType(ScaleType.CENTER);
    }

    public void setBackgroundTint(final int color) {
        backgroundDrawable.setColor(color);
    }

    public void restoreBackgroundColor() {
        backgroundDrawable.setColor(defaultColor);
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {

        // The dot is drawn first, so the icon drawn by super.onDraw lands on top of it.
        if (showDot) {
            final float cx = (float) (getWidth() - DOT_MARGIN);
            final float cy = (float) (getHeight() - DOT_MARGIN);

            canvas.drawCircle(cx, cy, DOT_RADIUS, mPaint);
        }
        super.onDraw(canvas);
    }
}
