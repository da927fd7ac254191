/*
 * Computes the stack's layout in measure, storing each item's baseline offset in xs and ys, and
 * draw reuses those offsets, so layout must run before draw. The constructor picks the mode: two
 * items (numerator and denominator) around an optional bar, or any number of rows. In both modes y
 * is negative upward from the baseline origin.
 */
package com.microblink.secured;

import android.graphics.Canvas;

import java.util.Arrays;
import java.util.List;

/**
 * Nodes stacked and centred: a numerator over a denominator with the fraction bar on the maths axis, or, in the
 * list form, rows one under the other without a bar, left-aligned and centred on the axis.
 */
public class FractionNode extends EqNode {

    private final List<EqNode> items;
    private final boolean list;
    /**
     * False by default, so a bar appears only after withLine(true), and only in the two-item form.
     */
    private boolean line;
    /**
     * Baseline position of each item relative to this node's origin, written by measure and read
     * by draw.
     */
    private float[] xs;
    private float[] ys;

    public FractionNode(EqTreeBuilder builder, EqNode numerator, EqNode denominator) {
        super(builder);
        this.items = Arrays.asList(numerator, denominator);
        this.list = false;
    }

    public FractionNode(EqTreeBuilder builder, List<EqNode> items) {
        super(builder);
        this.items = items;
        this.list = true;
    }

    public FractionNode withLine(boolean line) {
        this.line = line;
        return this;
    }

    /**
     * Returns FractionNode so that withLine can still be chained after withScale.
     */
    @Override
    public FractionNode withScale(float scale) {
        super.withScale(scale);
        return this;
    }

    /** The stack as a node to put in a row. */
    public EqNode asRow() {
        return this;
    }

    @Override
    protected NodeBounds measure() {
        int count = items.size();
        NodeBounds[] bounds = new NodeBounds[count];
        float width = 0f;
        float height = 0f;
        for (int i = 0; i < count; i++) {
            bounds[i] = layoutChild(items.get(i));
            width = Math.max(width, bounds[i].width);
            height += bounds[i].height;
        }
        xs = new float[count];
        ys = new float[count];
        float axis = style.axis();
        if (!list) {
            float pad = gap();
            float lineHalf = line ? style.fractionLineWidth / 2f : 0f;
            width += 2 * pad;
            xs[0] = (width - bounds[0].width) / 2f;
            // Places the numerator so its bottom edge sits one pad above the bar's upper edge. For
            // example, with axis 18, line width 3.6, pad 9 and numerator bottom 5, ys[0] is -18 -
            // 1.8 - 9 - 5 = -33.8.
            ys[0] = -axis - lineHalf - pad - bounds[0].bottom;
            xs[1] = (width - bounds[1].width) / 2f;
            // Mirrors the numerator: the denominator's top edge sits one pad below the bar's lower
            // edge.
            ys[1] = -axis + lineHalf + pad + bounds[1].top;
            return new NodeBounds(width, -ys[0] + bounds[0].top, ys[1] + bounds[1].bottom);
        }
        float spacing = gap();
        // A list of count rows has count - 1 gaps; the max gives 0 gaps for an empty list.
        height += spacing * Math.max(0, count - 1);
        // Starts at the stack's top edge so the whole stack is centred on the axis.
        float y = -axis - height / 2f;
        for (int i = 0; i < count; i++) {
            ys[i] = y + bounds[i].top;
            y += bounds[i].height + spacing;
        }
        // For example, two 20 px rows with a spacing of 9 give a height of 49, a top of 18 + 24.5
        // = 42.5 and a bottom of 24.5 - 18 = 6.5.
        return new NodeBounds(width, axis + height / 2f, height / 2f - axis);
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            drawChild(canvas, items.get(i), xs[i], ys[i], 1f);
        }
        if (line && !list) {
            float axis = -style.axis();
            canvas.drawLine(0f, axis, getBounds().width, axis, style.strokePaint(highlighted, style.fractionLineWidth));
        }
    }
}
