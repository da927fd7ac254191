/*
 * Draws one string as a drawable, centered in its bounds, using the keyboard button text color,
 * the given text size and antialiased text. setAlpha and setColorFilter go straight to the paint,
 * so dimming the drawable dims the text.
 */
package com.microblink.photomath.main.editor.input.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.microblink.photomath.R;

public class TextDrawable extends Drawable {

    /**
     * Reused on each draw to hold the measured text box, so no Rect is allocated per frame.
     */
    private Rect textBounds = new Rect();
    private final String text;
    private final Paint mPaint;


    public TextDrawable(final Context context, final String text, final float textSize) {
        this.text = text;
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.keyboard_button_text_color));
        mPaint.setTextSize((float) textSize);
        mPaint.setAntiAlias(true);
        mPaint.setSubpixelText(true);
        mPaint.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
        // Fill style draws solid glyphs.
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        final Rect bounds = getBounds();
        final int centerX = (int) bounds.exactCenterX();
        final int centerY = (int) bounds.exactCenterY();

        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Horizontal centering uses the measured ink box, and vertical centering uses font
        // metrics. Ascent is negative, so with ascent -40 and descent 10 the baseline sits 15 px
        // below the center, which centers the ascent-to-descent span.
        canvas.drawText(text, centerX - textBounds.exactCenterX(), centerY - mPaint.ascent() / 2 - mPaint.descent() / 2,
                mPaint
        );
    }

    @Override
    public void setAlpha(final int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since text leaves most pixels of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
