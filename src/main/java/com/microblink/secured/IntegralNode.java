/*
 * measure lays out the children and caches top, bottom, limitsWidth and the limit bounds, and draw
 * reads them, so layout must come before draw. The sign is a stroked path whose height follows the
 * body, and the limits are drawn at scriptScale.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * An integral: the integral sign as tall as the body, its limits (absent for the indefinite form) small at its
 * top and bottom right, then the body.
 */
public class IntegralNode extends EqNode {

    private final EqNode lower;
    private final EqNode upper;
    private final EqNode body;
    private NodeBounds lowerBounds;
    private NodeBounds upperBounds;
    private float top;
    private float bottom;
    private float limitsWidth;

    public IntegralNode(EqTreeBuilder builder, EqNode lower, EqNode upper, EqNode body) {
        super(builder);
        this.lower = lower;
        this.upper = upper;
        this.body = body;
    }

    private float signWidth() {
        return style.textSize * 0.45f;
    }

    @Override
    protected NodeBounds measure() {
        NodeBounds bodyBounds = layoutChild(body);
        lowerBounds = layoutChild(lower);
        upperBounds = layoutChild(upper);
        float s = style.scriptScale;
        // The sign reaches at least one text size above the baseline and 0.4 of it below, even for
        // a short body. For example, text 60, body top 30 and gap 9 give top = 69.
        top = Math.max(bodyBounds.top, style.textSize) + gap();
        bottom = Math.max(bodyBounds.bottom, style.textSize * 0.4f) + gap();
        // The limits are drawn at scriptScale, so their widths are scaled too.
        limitsWidth = Math.max(lowerBounds.width, upperBounds.width) * s;
        return new NodeBounds(signWidth() + limitsWidth + 2 * gap() + bodyBounds.width,
                top + upperBounds.height * s * 0.5f, bottom + lowerBounds.height * s * 0.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        float w = signWidth();
        Path sign = new Path();
        // The path runs from the top-right hook down to the bottom-left hook, in proportions of
        // the sign width.
        sign.moveTo(w, -top + w * 0.2f);
        sign.quadTo(w * 0.75f, -top, w * 0.6f, -top + w * 0.4f);
        sign.lineTo(w * 0.4f, bottom - w * 0.4f);
        sign.quadTo(w * 0.25f, bottom, 0f, bottom - w * 0.2f);
        canvas.drawPath(sign, style.strokePaint(highlighted, style.bracketStrokeWidth));
        float s = style.scriptScale;
        drawChild(canvas, upper, w + gap(), -top + upperBounds.bottom * s, s);
        // The lower limit starts at the sign width, while the upper one is shifted one gap further
        // right.
        drawChild(canvas, lower, w, bottom + lowerBounds.top * s * 0.5f, s);
        drawChild(canvas, body, w + limitsWidth + 2 * gap(), 0f, 1f);
    }
}
