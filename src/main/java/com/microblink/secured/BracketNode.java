/*
 * Draws content between an opening and a closing bracket of chosen shapes, each stretched to the
 * node's full height. A null type leaves that side empty and takes no width. Measure lays out the
 * content and keeps its bounds for draw, so draw must follow measure.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;

/**
 * Content between brackets that are as tall as the content. Either side may have no bracket.
 */
public class BracketNode extends EqNode {

    public enum BracketType {
        ROUND,
        SQUARE,
        CURLY,
        ANGLE
    }

    private final EqNode content;
    private BracketType left = BracketType.ROUND;
    private BracketType right = BracketType.ROUND;
    private NodeBounds contentBounds;

    public BracketNode(EqTreeBuilder builder, EqNode content) {
        super(builder);
        this.content = content;
    }

    public EqNode withBrackets(BracketType both) {
        return withBrackets(both, both);
    }

    public EqNode withBrackets(BracketType left, @Nullable BracketType right) {
        this.left = left;
        this.right = right;
        return this;
    }

    private float bracketWidth(BracketType type) {
        // With textSize 40 and a gap of 4, a bracket takes 12 + 4 = 16. The gap is the space
        // between the bracket and the content.
        return type == null ? 0f : style.textSize * 0.3f + gap();
    }

    @Override
    protected NodeBounds measure() {
        contentBounds = layoutChild(content);
        float pad = style.textSize * 0.1f;
        // at least as tall as a line of text
        float top = Math.max(contentBounds.top, style.textSize * 0.8f) + pad;
        // The pad adds a tenth of the text size above and below, so the brackets reach past the
        // content.
        float bottom = Math.max(contentBounds.bottom, style.textSize * 0.25f) + pad;
        return new NodeBounds(bracketWidth(left) + contentBounds.width + bracketWidth(right), top, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        NodeBounds bounds = getBounds();
        Paint paint = style.strokePaint(highlighted, style.bracketStrokeWidth);
        float leftWidth = bracketWidth(left);
        // The left box ends a gap before the content. Y runs from -top to bottom around the
        // baseline at y = 0.
        drawBracket(canvas, paint, left, 0f, leftWidth - gap(), -bounds.top, bounds.bottom, false);
        drawChild(canvas, content, leftWidth, 0f, 1f);
        // The closing box starts a gap after the content and ends at the node's right edge.
        float x = leftWidth + contentBounds.width + gap();
        drawBracket(canvas, paint, right, x, x + bracketWidth(right) - gap(), -bounds.top, bounds.bottom, true);
    }

    /** Draws one bracket in the box from x0 to x1 and y0 (top) to y1 (bottom), mirrored for the closing side. */
    private static void drawBracket(Canvas canvas, Paint paint, BracketType type, float x0, float x1, float y0,
                                    float y1, boolean closing) {
        if (type == null) {
            return;
        }
        // Inner is the side facing the content; outer is the side facing away.
        float inner = closing ? x0 : x1;
        float outer = closing ? x1 : x0;
        float middle = (y0 + y1) / 2f;
        Path path = new Path();
        switch (type) {
            case ROUND:
                float width = x1 - x0;
                // The oval is twice the box's width, and the 120° sweep is centred on its
                // outermost point (180° when opening, 0° when closing). The arc's ends therefore
                // reach halfway across the box and span about 87% of its height.
                RectF oval = closing ? new RectF(x1 - 2 * width, y0, x1, y1) : new RectF(x0, y0, x0 + 2 * width, y1);
                path.addArc(oval, closing ? -60f : 120f, 120f);
                break;
            case SQUARE:
                path.moveTo(inner, y0);
                path.lineTo(outer, y0);
                path.lineTo(outer, y1);
                path.lineTo(inner, y1);
                break;
            case ANGLE:
                path.moveTo(inner, y0);
                path.lineTo(outer, middle);
                path.lineTo(inner, y1);
                break;
            default:
                // CURLY, the one type left: four curves run from the inner top, through the centre
                // line at a quarter of the height, to a point at the outer side's middle, and back
                // down mirrored.
                float centre = (inner + outer) / 2f;
                path.moveTo(inner, y0);
                path.quadTo(centre, y0, centre, y0 + (middle - y0) / 2f);
                path.quadTo(centre, middle, outer, middle);
                path.quadTo(centre, middle, centre, middle + (y1 - middle) / 2f);
                path.quadTo(centre, y1, inner, y1);
                break;
        }
        canvas.drawPath(path, paint);
    }
}
