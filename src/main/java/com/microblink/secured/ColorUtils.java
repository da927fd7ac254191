/*
 * Turns a theme attribute or a colour resource id into a colour value.
 */
package com.microblink.secured;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Resolves a colour given as a colour resource or as a theme attribute.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    @ColorInt
    public static int resolveColor(Context context, int colorResOrAttr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(colorResOrAttr, value, true)) {
            // A resolved attribute may point to a colour resource or hold the colour inline in
            // data. An id that is not an attribute is read as a colour resource.
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return ContextCompat.getColor(context, colorResOrAttr);
    }
}
