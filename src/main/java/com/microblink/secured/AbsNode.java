/*
 * Lays out one child node between two vertical bars, which run from the node's top to its bottom
 * so they grow with the content.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An absolute value: the content between two vertical bars of its full height.
 */
public class AbsNode extends EqNode {

    private final EqNode content;

    public AbsNode(EqTreeBuilder builder, EqNode content) {
        super(builder);
        this.content = content;
    }

    @Override
    protected NodeBounds measure() {
        NodeBounds inner = layoutChild(content);
        // Width adds four gaps. Top and bottom have floors of 0.75 and 0.2 of the text size, so at
        // textSize 40 the bars span at least 30 above and 8 below the baseline.
        return new NodeBounds(inner.width + 4 * gap(), Math.max(inner.top, style.textSize * 0.75f),
                Math.max(inner.bottom, style.textSize * 0.2f));
    }

    @Override
    public void draw(Canvas canvas) {
        NodeBounds bounds = getBounds();
        Paint paint = style.strokePaint(highlighted, style.bracketStrokeWidth);
        float x0 = gap() / 2f;
        float x1 = bounds.width - gap() / 2f;
        // Y runs from -top to bottom because the baseline is y = 0.
        canvas.drawLine(x0, -bounds.top, x0, bounds.bottom, paint);
        canvas.drawLine(x1, -bounds.top, x1, bounds.bottom, paint);
        drawChild(canvas, content, 2 * gap(), 0f, 1f);
    }
}
