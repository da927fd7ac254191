/*
 * A structure block for absolute value: it creates one slot at init, sizes itself around the slot
 * with room for a bar on each side, places the slot inside, and draws a bar near each edge.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

/**
 * An absolute value: a slot between two bars.
 */
public class AbsSymbol extends StructureBlock {

    private ParagraphLayout content;

    @Override
    protected String getTypeName() {
        return "abs";
    }

    @Override
    protected void init(@NonNull ParagraphLayout layout) {
        super.init(layout);
        content = createLayout(1.0f);
        updateLayout();
    }

    @Override
    protected void measure() {
        Bounds inner = content.getSize();
        // Six offsets wide: each bar stands one offset in from its edge and the slot starts at
        // three, leaving two offsets between bar and slot. The vertical offset pads both top and
        // bottom, matching the slot's shift down in layout.
        bounds = new Bounds(inner.width + getOffset() * 6, inner.top + getVerticalOffset(), inner.bottom + getVerticalOffset());
    }

    @Override
    protected void layout(int x, int y) {
        content.layoutAt(x + getOffset() * 3, y + getVerticalOffset());
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float x = getOffset();
        canvas.drawLine(x, 0, x, bounds.height, getPaint());
        canvas.drawLine(bounds.width - x, 0, bounds.width - x, bounds.height, getPaint());
    }

    @Override
    public Block copy() {
        return new AbsSymbol();
    }
}
