package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * A piece of a line of the editor's document: a text run or a structure with slots. Blocks are laid out by their
 * top-left corner, in the editor's content coordinates, and draw there.
 */
public abstract class Block {

    protected ParagraphLayout owner;
    protected int left;
    protected int top;
    /**
     * New blocks start dirty so the first layout pass places them.
     */
    private boolean dirty = true;

    /** Writes the document's structure, as {run block run}. */
    public abstract void appendTo(StringBuilder str);

    /** Writes the infix text that the solver reads. */
    abstract void printInfix(StringBuilder str);

    public void detach() {
    }

    public abstract boolean isEmpty();

    public abstract Bounds getSize();

    public void layoutAt(int left, int top) {
        this.left = left;
        this.top = top;
        // Placing a block clears the dirty flag; requestLayout sets it again.
        dirty = false;
    }

    public boolean needsLayout() {
        return dirty;
    }

    public boolean hasDirtyChildren() {
        // Default for a block with no children.
        return false;
    }

    public void requestLayout() {
        dirty = true;
    }

    public Rect getBounds(Rect out) {
        Bounds size = getSize();
        // Width and height round up, so the rect covers the whole fractional size.
        out.set(left, top, left + size.getWidth(), top + size.getHeight());
        return out;
    }

    public abstract void dispatchTouch(MotionEvent event);

    public Block getPreviousSibling() {
        // Needs owner to be set; a block outside any line has no siblings to ask for.
        return owner.previousBlock(this);
    }

    public Block getNextSibling() {
        return owner.nextBlock(this);
    }

    /** A new block like this template, placed in the given line. */
    public abstract Block split(ParagraphLayout into);

    /** True for a block without slots of its own. */
    public boolean isSingleLine() {
        return true;
    }

    public TextRun getLeadingRun() {
        return null;
    }

    public TextRun getLastRun() {
        return null;
    }

    /** The run the caret goes to once the block is inserted, or null for the run after it. */
    public TextRun lastInlineRun() {
        return null;
    }

    public abstract Block copy();

    public TextRun getCaretRun() {
        return null;
    }

    public abstract void draw(Canvas canvas);
}
