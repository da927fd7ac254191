/*
 * measure lays items left to right and records each one's x in offsets; draw reuses those offsets,
 * so measure must run first. The height is the largest top and the largest bottom among the items.
 */
package com.microblink.secured;

import android.graphics.Canvas;

/**
 * Nodes side by side on one baseline, with the style's spacing times this node's scale between them.
 */
public class RowNode extends EqNode {

    private final EqNode[] items;
    /**
     * Filled by measure; a null item keeps offset 0.
     */
    private float[] offsets;

    public RowNode(EqTreeBuilder builder, EqNode... items) {
        super(builder);
        this.items = items;
    }

    @Override
    public RowNode withScale(float scale) {
        super.withScale(scale);
        return this;
    }

    @Override
    protected NodeBounds measure() {
        offsets = new float[items.length];
        float x = 0f;
        // Starting at zero keeps top and bottom non-negative; an empty row measures 0 wide, 0
        // high, 0 deep.
        float top = 0f;
        float bottom = 0f;
        boolean first = true;
        for (int i = 0; i < items.length; i++) {
            // Null items are skipped, and the gap goes only between items that are present.
            if (items[i] == null) {
                continue;
            }
            NodeBounds item = layoutChild(items[i]);
            if (!first) {
                x += gap();
            }
            first = false;
            offsets[i] = x;
            // E.g. widths 10 and 20 with gap 4 give offsets 0 and 14 and a width of 34.
            x += item.width;
            top = Math.max(top, item.top);
            bottom = Math.max(bottom, item.bottom);
        }
        return new NodeBounds(x, top, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < items.length; i++) {
            drawChild(canvas, items[i], offsets[i], 0f, 1f);
        }
    }
}
