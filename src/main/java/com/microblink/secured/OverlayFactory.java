/*
 * Builds a new white, shadowed text view holding the watermark string, aligned to the bottom end
 * corner.
 */
package com.microblink.secured;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.microblink.photomath.R;

/**
 * The licence watermark shown over the scanning view unless the licence allows removing it.
 */
public final class OverlayFactory {

    private OverlayFactory() {
    }

    public static View createOverlay(Context context) {
        TextView watermark = new TextView(context);
        watermark.setText(R.string.licence_watermark);
        watermark.setTextColor(Color.WHITE);
        watermark.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        watermark.setGravity(Gravity.BOTTOM | Gravity.END);
        // setPadding takes raw pixels, so this 16 does not scale with screen density.
        watermark.setPadding(16, 16, 16, 16);
        return watermark;
    }
}
