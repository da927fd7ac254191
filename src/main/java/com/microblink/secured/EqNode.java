package com.microblink.secured;

import android.graphics.Canvas;

/**
 * A drawable node of an equation, built by {@link EqTreeBuilder}. {@link #layout()} measures the node and its
 * children; {@link #draw(Canvas)} draws it with the origin at the left end of its baseline. A node created while
 * the builder's highlight flag is set draws in the style's highlight colour. A null child takes no space.
 */
public abstract class EqNode {

    public enum NodeKind {
        NORMAL,
        VARIABLE,
        FUNCTION,
        OPERATOR
    }

    /**
     * Shared zero-size bounds, for null children and for nodes not yet laid out.
     */
    private static final NodeBounds EMPTY = new NodeBounds(0f, 0f, 0f);

    protected final EquationStyle style;
    protected final boolean highlighted;
    /** Factor of the style's spacing between the parts of this node. */
    protected float scale = 1f;
    /**
     * Stays EMPTY until layout() runs. Subclasses draw from positions computed in measure(), so
     * layout must come before draw.
     */
    private NodeBounds bounds = EMPTY;

    protected EqNode(EqTreeBuilder builder) {
        this.style = builder.style;
        // Style and highlight are taken when the node is built. A later change to the builder's
        // flag does not affect this node.
        this.highlighted = builder.highlighted;
    }

    /**
     * Returns this for chaining. Subclasses narrow the return type.
     */
    public EqNode withScale(float scale) {
        this.scale = scale;
        return this;
    }

    public void layout() {
        bounds = measure();
    }

    public NodeBounds getBounds() {
        return bounds;
    }

    public abstract void draw(Canvas canvas);

    /** Lays out the children and returns this node's bounds. */
    protected abstract NodeBounds measure();

    protected float gap() {
        return style.baseSpacing * scale;
    }

    /** Lays out a child that may be null; a null child has empty bounds. */
    protected static NodeBounds layoutChild(EqNode child) {
        if (child == null) {
            return EMPTY;
        }
        child.layout();
        return child.getBounds();
    }

    /** Draws a child, if any, with its baseline origin at (x, y), scaled by the factor. */
    protected static void drawChild(Canvas canvas, EqNode child, float x, float y, float factor) {
        if (child == null) {
            return;
        }
        // save/restore keeps the child's translate and scale from reaching its siblings.
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(factor, factor);
        child.draw(canvas);
        canvas.restore();
    }
}
