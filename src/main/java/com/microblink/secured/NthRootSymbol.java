/*
 * Lays a radicand slot and a half-size index slot around a radical path. measure fixes signX from
 * the index width, and layout places both slots using the same sign width. onDraw strokes the sign
 * through the shared path holder. The sign's width grows with the radicand's height, so measure,
 * layout and onDraw repeat one formula to stay lined up.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.NonNull;

/**
 * The n-th root: the radicand's slot under the radical sign, the index's small slot above its left end.
 */
public class NthRootSymbol extends StructureBlock {

    private ParagraphLayout radicand;
    private ParagraphLayout index;
    private float signX;

    @Override
    protected String getTypeName() {
        return "root";
    }

    @Override
    protected void init(@NonNull ParagraphLayout layout) {
        super.init(layout);
        radicand = createLayout(1.0f);
        index = createLayout(0.5f);
        updateLayout();
    }

    @Override
    protected void measure() {
        Bounds inner = radicand.getSize();
        Bounds small = index.getSize();
        // The sign starts right after the index, with no overlap.
        signX = small.width;
        // Four offsets plus a sixth of the radicand's height; e.g. offset 2 and height 60 give 18.
        float sign = getOffset() * 4 + inner.height / 6f;
        // The top is the larger of the bar's clearance over the radicand and the index's height
        // over half the radicand's top.
        bounds = new Bounds(signX + sign + getOffset() * 4 + inner.width,
                Math.max(getVerticalOffset() * 4 + inner.top, small.height + inner.top / 2), inner.bottom);
    }

    @Override
    protected void layout(int x, int y) {
        Bounds inner = radicand.getSize();
        float sign = getOffset() * 4 + inner.height / 6f;
        radicand.layoutAt(Math.round(x + signX + sign + getOffset() * 2), y + bounds.getBaseline() - inner.getBaseline());
        // The index's bottom lands half the radicand's top above the radicand's top edge, where
        // the sign's path starts.
        index.layoutAt(x, y + bounds.getBaseline() - Math.round(inner.top / 2) - index.getSize().getHeight());
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        Bounds inner = radicand.getSize();
        float sign = getOffset() * 4 + inner.height / 6f;
        float topY = bounds.top - inner.top - getVerticalOffset() * 2;
        Path path = pathHolder.getPath();
        // Starts half the radicand's top below the block's top, dips to the block's full height,
        // climbs to the bar, then runs to the right edge.
        path.moveTo(signX, bounds.top - inner.top / 2);
        path.lineTo(signX + sign / 2, bounds.height);
        path.lineTo(signX + sign, topY);
        path.lineTo(bounds.width, topY);
        canvas.drawPath(path, getPaint());
    }

    @Override
    public Block copy() {
        // The copy has no slots until init runs on it.
        return new NthRootSymbol();
    }
}
