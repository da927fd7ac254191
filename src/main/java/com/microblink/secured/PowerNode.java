/*
 * Measures the base at full size and the exponent at the style's script scale, and stores the
 * exponent's vertical offset for draw. draw depends on baseBounds and exponentY, so measure must
 * run first.
 */
package com.microblink.secured;

import android.graphics.Canvas;

/**
 * A base with a smaller exponent raised after it.
 */
public class PowerNode extends EqNode {

    private final EqNode base;
    private final EqNode exponent;
    private NodeBounds baseBounds;
    private float exponentY;

    public PowerNode(EqTreeBuilder builder, EqNode base, EqNode exponent) {
        super(builder);
        this.base = base;
        this.exponent = exponent;
    }

    @Override
    protected NodeBounds measure() {
        baseBounds = layoutChild(base);
        NodeBounds exp = layoutChild(exponent);
        float s = style.scriptScale;
        // A floor of 0.7 text sizes keeps the exponent raised even over a short base.
        float baseTop = Math.max(baseBounds.top, style.textSize * 0.7f);
        // the exponent's baseline sits at half the base's height
        exponentY = -baseTop * 0.5f - exp.bottom * s;
        // E.g. textSize 40 and base top 20 give baseTop 28; exponent bottom 5 at scale 0.6 gives
        // exponentY = -14 - 3 = -17; exponent top 20 then reaches 17 + 12 = 29.
        float top = Math.max(baseBounds.top, -exponentY + exp.top * s);
        // Half a gap separates base and exponent, the same shift draw uses.
        return new NodeBounds(baseBounds.width + gap() * 0.5f + exp.width * s, top, baseBounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        drawChild(canvas, base, 0f, 0f, 1f);
        drawChild(canvas, exponent, baseBounds.width + gap() * 0.5f, exponentY, style.scriptScale);
    }
}
