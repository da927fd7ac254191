/*
 * Measures the radicand, then sizes a radical sign and bar around it. draw reads getBounds and
 * radicandBounds, strokes the sign as one path, and draws the radicand after the sign. Subclasses
 * move the sign right by setting signX before measure runs.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * The square root: a radical sign with a bar over the radicand.
 */
public class RootNode extends EqNode {

    private final EqNode radicand;
    protected NodeBounds radicandBounds;
    /** Where the radical sign starts, leaving room for an index on its left. */
    protected float signX;

    public RootNode(EqTreeBuilder builder, EqNode radicand) {
        super(builder);
        this.radicand = radicand;
    }

    protected float signWidth() {
        // Half the text size; NthRootNode also uses it to size the index overlap.
        return style.textSize * 0.5f;
    }

    @Override
    protected NodeBounds measure() {
        radicandBounds = layoutChild(radicand);
        // The bar clears at least 0.75 text sizes, plus a gap and the line's width.
        float top = Math.max(radicandBounds.top, style.textSize * 0.75f) + gap() + style.fractionLineWidth;
        // The bottom is at least 0.2 text sizes, so the sign's tail dips below the baseline.
        return new NodeBounds(signX + signWidth() + radicandBounds.width + gap(), top,
                Math.max(radicandBounds.bottom, style.textSize * 0.2f));
    }

    @Override
    public void draw(Canvas canvas) {
        NodeBounds bounds = getBounds();
        float w = signWidth();
        // Half the line width below the top keeps the stroked bar inside the bounds.
        float barY = -bounds.top + style.fractionLineWidth / 2f;
        Path sign = new Path();
        // Up is negative: the sign starts at the axis height, ticks up, drops to the bottom, then
        // rises to the bar.
        sign.moveTo(signX, -style.axis());
        sign.lineTo(signX + w * 0.25f, -style.axis() - w * 0.1f);
        sign.lineTo(signX + w * 0.5f, bounds.bottom);
        sign.lineTo(signX + w, barY);
        sign.lineTo(bounds.width, barY);
        canvas.drawPath(sign, style.strokePaint(highlighted, style.fractionLineWidth));
        drawChild(canvas, radicand, signX + w, 0f, 1f);
    }
}
