package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure drawn as a row of signs and slots, such as an integral (∫ body d x), a definite integral, a logarithm
 * with its base (log b, then the argument typed after it) or a derivative (d/d x, then the expression). An open
 * structure leaves its last argument and the closing bracket to the text typed after it.
 */
public class RowSymbol extends StructureBlock {

    private final String typeName;
    /** Signs (String) and slot scales (Float), in row order. */
    private final Object[] parts;
    private final boolean open;
    private final List<ParagraphLayout> rowSlots = new ArrayList<>();
    private final List<Object> row = new ArrayList<>();

    /**
     * Float parts become slots of that scale, and String parts are drawn signs. The same parts
     * array is shared by every copy.
     */
    RowSymbol(String typeName, boolean open, Object... parts) {
        this.typeName = typeName;
        this.open = open;
        this.parts = parts;
    }

    @Override
    protected String getTypeName() {
        return typeName;
    }

    @Override
    protected void init(@NonNull ParagraphLayout layout) {
        super.init(layout);
        for (Object part : parts) {
            // Slots are made in part order, which sets both caret order and infix order.
            if (part instanceof Float) {
                ParagraphLayout slot = createLayout((Float) part);
                rowSlots.add(slot);
                row.add(slot);
            } else {
                row.add(part);
            }
        }
        updateLayout();
    }

    private Paint signPaint() {
        return owner.getEditorModel().textPaint(owner.getScaleFactor());
    }

    private float widthOf(Object item) {
        return item instanceof ParagraphLayout ? ((ParagraphLayout) item).getSize().width
                : signPaint().measureText((String) item);
    }

    @Override
    protected void measure() {
        Paint.FontMetrics metrics = signPaint().getFontMetrics();
        // Starts as one sign line of zero width, so the block is at least as tall as the font.
        Bounds size = new Bounds(0f, -metrics.ascent, metrics.descent);
        for (Object item : row) {
            size = size.add(item instanceof ParagraphLayout ? ((ParagraphLayout) item).getSize()
                    : new Bounds(widthOf(item), -metrics.ascent, metrics.descent));
            // One offset follows every item, the last included. layout and onDraw step the same
            // way.
            size = size.add(getOffset(), 0f, 0f);
        }
        bounds = size;
    }

    @Override
    protected void layout(int x, int y) {
        float position = x;
        for (Object item : row) {
            if (item instanceof ParagraphLayout) {
                ParagraphLayout slot = (ParagraphLayout) item;
                slot.layoutAt(Math.round(position), y + bounds.getBaseline() - slot.getSize().getBaseline());
            }
            // Must advance exactly as measure does, or slots drift away from the widths reserved
            // for them.
            position += widthOf(item) + getOffset();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float position = 0;
        for (Object item : row) {
            if (item instanceof String) {
                // The y is bounds.top, the baseline's distance from the block's top, so signs sit
                // on the shared baseline.
                canvas.drawText((String) item, position, bounds.top, signPaint());
            }
            position += widthOf(item) + getOffset();
        }
    }

    /** Writes typeName(slot,...) or, open, typeName(slot,..., so that the text after it completes it. */
    @Override
    void printInfix(StringBuilder str) {
        str.append(typeName).append('(');
        for (ParagraphLayout slot : rowSlots) {
            slot.printInfix(str);
            str.append(',');
        }
        // For "int" with slots x and 1, a closed block writes int(x,1). An open one writes
        // int(x,1, and the trailing comma is left for the text typed after it.
        if (!open) {
            str.setLength(str.length() - 1);
            str.append(')');
        }
    }

    @Override
    public Block copy() {
        // A new block built from the same parts. Its slots are made again, empty, by init.
        return new RowSymbol(typeName, open, parts);
    }
}
