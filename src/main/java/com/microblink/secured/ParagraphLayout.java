/*
 * Lays out one row of an editor as an ordered list of children that starts with a single text run;
 * splitRun inserts a block and a new run after a run, and removeBlock drops a block along with the
 * run after it. Text runs are also chained through next and previous links, which link keeps
 * consistent in both directions. The row's size is cached: getSize computes it lazily, and
 * requestLayout clears it and asks children and the view to lay out again. layoutAt positions
 * children on a shared baseline, and the stored origin is then used by getBounds, while draw,
 * dispatchTouch and printInfix walk the same list.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.microblink.photomath.main.editor.output.preview.view.EditorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paragraph class. A paragraph is a row of text runs and blocks.
 */
public final class ParagraphLayout {

    /**
     * Index 0 holds the run made in the constructor; getFirstRun and getLastRun cast the two ends
     * to TextRun.
     */
    private final List<Block> children = new ArrayList<>();
    private final Point origin = new Point();
    private final EditorModel model;
    private final EditorView view;
    private final float scaleFactor;
    private final ContainerFactory factory;
    /**
     * Null means stale; getSize recomputes it, and requestLayout only propagates while it is
     * non-null.
     */
    private Bounds cachedSize;

    private ParagraphLayout(ContainerFactory factory, EditorView editorView, float scaleFactor) {
        this.factory = factory;
        view = editorView;
        model = editorView.getEditorModel();
        // Effective scale is the view's scale times the requested one, e.g. view 2.0 and request
        // 0.5 give 1.0, so the gap between children is 0.1.
        this.scaleFactor = editorView.getScaleFactor() * scaleFactor;
        children.add(TextRun.create(this));
    }

    public static ParagraphLayout createLayout(@NonNull EditorView editorView, float scaleFactor) {
        return new ParagraphLayout(ContainerFactory.createDefault(), editorView, scaleFactor);
    }

    public static ParagraphLayout createListLayout(@NonNull EditorView editorView, float scaleFactor) {
        return new ParagraphLayout(ContainerFactory.createList(), editorView, scaleFactor);
    }

    public static ParagraphLayout createBlockLayout(@NonNull EditorView editorView, float scaleFactor) {
        return new ParagraphLayout(ContainerFactory.createBlock(), editorView, scaleFactor);
    }

    public static ParagraphLayout createInlineLayout(@NonNull EditorView editorView, float scaleFactor) {
        return new ParagraphLayout(ContainerFactory.createInline(), editorView, scaleFactor);
    }

    public static ParagraphLayout createDefaultLayout(@NonNull EditorView editorView) {
        return ParagraphLayout.createLayout(editorView, 1.0F);
    }


    /**
     * Either side may be null, which lets a run become the head or tail of the chain.
     */
    public static void link(TextRun a, TextRun b) {
        if (a != null) {
            a.next = b;
        }
        if (b != null) {
            b.previous = a;
        }
    }

    /**
     * Deletes child from node list
     *
     * @param text to delete
     */
    public void deleteChild(TextRun text) {
        int pos = children.indexOf(text);
        // An unknown run is an error, index 0 is the leading run so the whole paragraph leaves the
        // view, and for later runs the preceding block is removed only when empty, otherwise
        // listeners are notified.
        if (pos == -1) {
            throw new RuntimeException(
                    "mChildrenInlineNodes find node returned -1 @ deletechild");
        } else if (pos == 0) {
            view.removeParagraph(this);
        } else {
            Block block = text.getPreviousSibling();
            if (block.isEmpty()) {
                removeBlock(block);
            } else {
                model.notifyChanged();
            }
        }
    }

    public void removeBlock(Block block) {
        // Assumes the block sits between two runs, so both neighbours are cast to TextRun and
        // must not be null.
        TextRun before = (TextRun) block.getPreviousSibling();
        TextRun after = (TextRun) block.getNextSibling();
        model.moveCaret(before, false);
        before.unlink();
        before.join(after);
        block.detach();
        // Both the block and the run after it leave the list, so run, block, run shrinks to the
        // earlier run.
        children.remove(block);
        children.remove(after);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        appendTo(str);
        return str.toString();
    }

    public void appendTo(StringBuilder str) {
        str.append('{');
        // The separator starts empty so spaces fall only between children, e.g. children printing
        // a, b, c give {a b c}.
        String sep = "";
        for (Block child : children) {
            str.append(sep);
            child.appendTo(str);
            sep = " ";
        }
        str.append('}');
    }

    public void detachAll() {
        for (Block child : children) {
            child.detach();
        }
    }

    public boolean isEmpty() {
        // Empty means only the leading run remains and it holds nothing.
        return hasSingleChild() && getFirstRun().isEmpty();
    }

    public TextRun getFirstRun() {
        return (TextRun) children.get(0);
    }

    public TextRun getLastRun() {
        return (TextRun) children.get(children.size() - 1);
    }

    public boolean hasSingleChild() {
        return children.size() == 1;
    }

    public boolean startsWithMarker() {
        // A marker at index 1 behind an empty leading run means the row starts with that marker.
        return children.size() >= 2
                && children.get(1) instanceof MarkerNode
                && children.get(0).isEmpty();
    }

    // needs invalidation
    public void computeSize() {
        cachedSize = new Bounds(0.0F, 0.0F);
        for (Block child : children) {
            cachedSize = cachedSize.add(child.getSize());
        }
        // Adds (n - 1) gaps of getSpacing(): three children at scale 1.0 add 0.2.
        cachedSize = cachedSize.add((children.size() - 1) * getSpacing(), 0.0F, 0.0F);
    }

    private float getSpacing() {
        return scaleFactor * 0.1f;
    }

    public void layoutAt(int x, int y) {
        origin.set(x, y);
        // Each child's top is chosen so its baseline meets the row's: row baseline 20 at y 100
        // puts a child with baseline 12 at y 108.
        int baseline = getSize().getBaseline() + y;
        for (Block child : children) {
            child.layoutAt(x, baseline - child.getSize().getBaseline());
            // The cast truncates: x 10, width 30 and spacing 0.5 give 40.
            x = (int) (child.getSize().getWidth() + x + getSpacing());
        }
    }

    public Bounds getSize() {
        if (cachedSize == null) {
            computeSize();
        }
        return cachedSize;
    }

    public void requestLayout() {
        // Once cleared, further calls do nothing until getSize runs again; children are re-laid
        // out only if they need it, have dirty children or are markers.
        if (cachedSize != null) {
            cachedSize = null;
            for (Block child : children) {
                if (child.needsLayout()
                        || child.hasDirtyChildren()
                        || child instanceof MarkerNode) {
                    child.requestLayout();
                }
            }
            view.requestLayout();
        }
    }

    public Rect getBounds(Rect outRect) {
        outRect.setEmpty();
        outRect.set(origin.x, origin.y, origin.x + getSize().getWidth(), origin.y + getSize().getHeight());
        return outRect;
    }

    public void dispatchTouch(MotionEvent event) {
        Block closest = children.get(0);
        Rect reuseRect = new Rect();
        // Picks the child whose bounds lie nearest the touch point and hands it the event;
        // reuseRect is refilled for each child.
        float distance = EditorModel.distanceTo(Math.round(event.getX()), Math.round(event.getY()), closest.getBounds(reuseRect));

        for (int i = 1; i < children.size(); i++) {
            Block child = children.get(i);
            float d = EditorModel.distanceTo(Math.round(event.getX()), Math.round(event.getY()), child.getBounds(reuseRect));
            if (d < distance) {
                // A distance below 1 counts as a hit, so the scan ends there.
                if (d < 1.0F) {
                    closest = child;
                    break;
                }
                closest = child;
                distance = d;
            }
        }
        closest.dispatchTouch(event);
    }

    public EditorModel getEditorModel() {
        return model;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void splitRun(TextRun nodeBefore, int charIndex, Block parent) {
        // Cuts the run's text at charIndex, e.g. "12+3" at 2 keeps "12" here and moves "+3" into a
        // new run placed after the block made by parent.split.
        final String toDraw = nodeBefore.toString();
        final String stringBefore = toDraw.substring(0, charIndex);
        final String stringAfter = toDraw.substring(charIndex);
        nodeBefore.setString(stringBefore);
        Block enclosingBlock = parent.split(this);
        TextRun nextNode = TextRun.create(this);
        nextNode.setString(stringAfter);

        int index = children.indexOf(nodeBefore) + 1;
        children.add(index, enclosingBlock);
        children.add(index + 1, nextNode);
        // Single-line blocks keep the two runs adjacent in the chain; otherwise the chain is
        // routed through the block's leading and last runs and the caret moves into the block.
        if (enclosingBlock.isSingleLine()) {
            ParagraphLayout.link(nextNode, nodeBefore.next);
            ParagraphLayout.link(nodeBefore, nextNode);
            model.markDirty();
        } else {
            ParagraphLayout.link(nextNode, nodeBefore.next);
            ParagraphLayout.link(enclosingBlock.getLastRun(), nextNode);
            ParagraphLayout.link(nodeBefore, enclosingBlock.getLeadingRun());
            TextRun firstRun = enclosingBlock.lastInlineRun();
            // With no inline run, the caret goes to the run after the block's last run, which the
            // link above made nextNode.
            model.moveCaret(firstRun == null ? enclosingBlock.getLastRun().next : firstRun, true);
        }
        requestLayout();
    }

    @Nullable
    public Block nextBlock(Block block) {
        int index = children.indexOf(block);
        // Null for the last child; a block not in the list gives index -1 and so returns child 0.
        return index == children.size() - 1 ? null : children.get(index + 1);
    }

    @Nullable
    public Block previousBlock(Block block) {
        int index = children.indexOf(block);
        // Null for the first child or for a block not in the list.
        return index <= 0 ? null : children.get(index - 1);
    }

    public ContainerFactory getFactory() {
        return factory;
    }

    /** Draws the line's blocks where they were laid out. */
    public void draw(Canvas canvas) {
        for (Block child : children) {
            child.draw(canvas);
        }
    }

    /** Writes the line's infix text for the solver. */
    public void printInfix(StringBuilder str) {
        for (Block child : children) {
            child.printInfix(str);
        }
    }
}
