/*
 * Lays out the index first so that its scaled width can set signX before RootNode measures; the
 * node's top is then raised if the index reaches above the bar.
 */
package com.microblink.secured;

import android.graphics.Canvas;

/**
 * The n-th root: a square root's sign with the index drawn small above its left end.
 */
public class NthRootNode extends RootNode {

    private final EqNode index;
    private NodeBounds indexBounds;

    public NthRootNode(EqTreeBuilder builder, EqNode radicand, EqNode index) {
        super(builder, radicand);
        this.index = index;
    }

    @Override
    protected NodeBounds measure() {
        indexBounds = layoutChild(index);
        // The index may overlap 40% of the sign's width; e.g. index width 20 at scale 0.5 is 10,
        // and a sign width of 20 takes off 8, so signX = 2; a narrow index gives 0.
        signX = Math.max(0f, indexBounds.width * style.scriptScale - signWidth() * 0.4f);
        // Must follow the signX assignment, since RootNode adds signX to the width.
        NodeBounds bounds = super.measure();
        float indexTop = style.axis() + gap() + indexBounds.height * style.scriptScale;
        return new NodeBounds(bounds.width, Math.max(bounds.top, indexTop), bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Negative y is up: the index's scaled bottom sits a gap above the axis.
        drawChild(canvas, index, 0f, -style.axis() - gap() - indexBounds.bottom * style.scriptScale, style.scriptScale);
    }
}
