/*
 * A fraction block in the editor's block tree. init creates the two slot layouts and requests a
 * layout. measure sizes the block from the slots, layout places them inside it, and onDraw draws
 * only the bar, because the slots are separate layouts.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

/**
 * A fraction: the numerator's slot over the denominator's, with the bar between them.
 */
public class FractionSymbol extends StructureBlock {

    private ParagraphLayout numerator;
    private ParagraphLayout denominator;

    @Override
    protected String getTypeName() {
        return "frac";
    }

    @Override
    protected void init(@NonNull ParagraphLayout layout) {
        super.init(layout);
        // Both slots are created with factor 0.9.
        numerator = createLayout(0.9f);
        denominator = createLayout(0.9f);
        updateLayout();
    }

    @Override
    protected void measure() {
        Bounds top = numerator.getSize();
        Bounds bottom = denominator.getSize();
        float axis = owner.getScaleFactor() * 0.3f;
        float width = Math.max(top.width, bottom.width) + 2 * getOffset();
        // The height above the axis covers the numerator plus one vertical offset; the part below
        // covers the denominator plus one offset, less the axis.
        bounds = new Bounds(width, axis + getVerticalOffset() + top.height,
                getVerticalOffset() + bottom.height - axis);
    }

    @Override
    protected void layout(int x, int y) {
        float width = bounds.width;
        numerator.layoutAt(x + Math.round((width - numerator.getSize().width) / 2), y);
        // The denominator starts two vertical offsets below the numerator, and onDraw puts the bar
        // one offset below the numerator, midway in that gap.
        denominator.layoutAt(x + Math.round((width - denominator.getSize().width) / 2),
                y + numerator.getSize().getHeight() + 2 * getVerticalOffset());
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float barY = numerator.getSize().height + getVerticalOffset();
        canvas.drawLine(0, barY, bounds.width, barY, getPaint());
    }

    @Override
    public Block copy() {
        // Builds a new fraction with no arguments; the slots' contents are not passed in.
        return new FractionSymbol();
    }
}
