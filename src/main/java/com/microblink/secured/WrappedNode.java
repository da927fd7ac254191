package com.microblink.secured;

import android.graphics.Canvas;

/**
 * A subscript, such as the base of a logarithm: the child drawn small and lowered.
 */
public class WrappedNode extends EqNode {

    private final EqNode child;
    private float childY;

    public WrappedNode(EqTreeBuilder builder, EqNode child) {
        super(builder);
        this.child = child;
    }

    @Override
    protected NodeBounds measure() {
        NodeBounds inner = layoutChild(child);
        float s = style.scriptScale;
        // Lowers the child by half its scaled ascent. For example, top 10 at scale 0.7 gives
        // childY 3.5, leaving 3.5 above the baseline and 3.5 + 0.7·bottom below it.
        childY = inner.top * s * 0.5f;
        return new NodeBounds(inner.width * s, Math.max(0f, inner.top * s - childY), childY + inner.bottom * s);
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the offset from measure(), which must run before drawing.
        drawChild(canvas, child, 0f, childY, style.scriptScale);
    }
}
