package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One string of an equation: a number, a variable, a function name or an operator (operators get space on both
 * sides).
 */
public class TextNode extends EqNode {

    private final String text;
    private NodeKind kind = NodeKind.NORMAL;
    private Paint paint;

    public TextNode(EqTreeBuilder builder, String text) {
        super(builder);
        // A null text becomes "", so measure and draw never see null.
        this.text = text == null ? "" : text;
    }

    public TextNode withKind(NodeKind kind) {
        this.kind = kind;
        return this;
    }

    private float sidePadding() {
        // An operator gets a gap on each side. With gap 4 and text width 10, the width is 18 and
        // the text is drawn at x 4.
        return kind == NodeKind.OPERATOR ? gap() : 0f;
    }

    @Override
    protected NodeBounds measure() {
        // draw uses the paint kept here, so measure must run before draw.
        paint = style.textPaint(kind, highlighted);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return new NodeBounds(paint.measureText(text) + 2 * sidePadding(), -metrics.ascent, metrics.descent);
    }

    @Override
    public void draw(Canvas canvas) {
        // y 0 is the node's baseline.
        canvas.drawText(text, sidePadding(), 0f, paint);
    }
}
