/*
 * Turns a key into what the keyboard draws: a label drawable sized in scaled pixels and inset by
 * padding, and a background colour picked by the key's background type. getBackgroundColor
 * resolves the colour resource that getBackgroundColorRes chooses.
 */
package com.microblink.secured;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.microblink.photomath.R;
import com.microblink.photomath.main.editor.input.keyboard.view.TextDrawable;

/**
 * What the keys look like: a fresh drawable of each key's label, and a background colour for each kind of key.
 */
public final class KeyboardResources {

    private static final float LABEL_SIZE_SP = 20f;

    private KeyboardResources() {
    }

    public static Drawable getKeyDrawable(Context context, KeyboardKey key, int paddingPx) {
        // Converts 20 sp to pixels with the user's font scale; at scaledDensity 3 the label is 60
        // px.
        float size = LABEL_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
        // The inset adds paddingPx on all four sides; each call makes a new pair of drawables.
        return new InsetDrawable(new TextDrawable(context, key.getLabel(), size), paddingPx);
    }

    @ColorInt
    public static int getBackgroundColor(Context context, KeyBackgroundType type) {
        return ContextCompat.getColor(context, getBackgroundColorRes(type));
    }

    @ColorRes
    static int getBackgroundColorRes(KeyBackgroundType type) {
        // Digits share the letters' colour and structures share the functions'; any type not
        // listed falls to the default gray.
        switch (type) {
            case DIGIT:
            case LETTER:
                return R.color.keyboard_key_digit;
            case OPERATOR:
                return R.color.keyboard_key_operator;
            case STRUCTURE:
            case FUNCTION:
                return R.color.keyboard_key_function;
            case HELPER:
                return R.color.keyboard_key_helper;
            default:
                return R.color.photomath_dark_gray;
        }
    }
}
