package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure block of the document with slots, each a line of its own: a fraction, a root, a power ... Its slots'
 * runs are linked in caret order, first slot to last.
 */
public abstract class StructureBlock extends Block {

    protected Bounds bounds;
    protected final PathHolder pathHolder = new PathHolder();
    private final List<ParagraphLayout> slots = new ArrayList<>();

    /** The name the solver's infix text gives the structure. */
    protected abstract String getTypeName();

    /**
     * Subclasses call this first, since createLayout reads owner.
     */
    protected void init(@NonNull ParagraphLayout owner) {
        this.owner = owner;
    }

    /** Makes a slot whose text is the given share of the owner's size. */
    protected ParagraphLayout createLayout(float scale) {
        EditorModel model = owner.getEditorModel();
        ParagraphLayout slot = ParagraphLayout.createBlockLayout(model.getEditorView(),
                scale * owner.getScaleFactor() / model.getEditorView().getScaleFactor());
        // Creation order is caret order, infix order and the order of the comma-separated
        // arguments.
        slots.add(slot);
        return slot;
    }

    protected void updateLayout() {
        requestLayout();
    }

    /** Sets {@link #bounds} from the slots' sizes. */
    protected abstract void measure();

    /** Lays the slots out, the block's top-left corner at (x, y). */
    protected abstract void layout(int x, int y);

    /** Draws the block's own strokes, with 0,0 at its top-left corner. */
    protected abstract void onDraw(@NonNull Canvas canvas);

    protected Paint getPaint() {
        Paint paint = new Paint(owner.getEditorModel().textPaint(owner.getScaleFactor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, owner.getScaleFactor() * 0.05f));
        return paint;
    }

    public Bounds getBounds() {
        return bounds;
    }

    @Override
    public Bounds getSize() {
        // Remeasures on every call, so bounds may be stale until getSize has run.
        measure();
        return bounds;
    }

    @Override
    public void layoutAt(int left, int top) {
        super.layoutAt(left, top);
        // super sets left and top first; layout then places the slots from the same corner.
        layout(left, top);
    }

    /** A change in a slot changes the block's size too. */
    @Override
    public boolean hasDirtyChildren() {
        // Always true, so a change inside any slot relays out the line holding the block.
        return true;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        for (ParagraphLayout slot : slots) {
            slot.requestLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the block's own strokes are translated. Slots draw at the absolute positions
        // layoutAt gave them.
        canvas.save();
        canvas.translate(left, top);
        onDraw(canvas);
        canvas.restore();
        for (ParagraphLayout slot : slots) {
            slot.draw(canvas);
        }
    }

    @Override
    public TextRun getCaretRun() {
        return lookupCaretRun();
    }

    /** The run of the first slot, where the caret goes. */
    protected TextRun lookupCaretRun() {
        // Throws if the subclass made no slot, so init must create at least one.
        return slots.get(0).getFirstRun();
    }

    @Override
    public Block split(ParagraphLayout into) {
        // The copy has new, empty slots from init. Its runs are then linked slot to slot: for
        // three slots, 0 to 1 and 1 to 2.
        StructureBlock block = (StructureBlock) copy();
        block.init(into);
        for (int i = 1; i < block.slots.size(); i++) {
            ParagraphLayout.link(block.slots.get(i - 1).getLastRun(), block.slots.get(i).getFirstRun());
        }
        return block;
    }

    @Override
    public boolean isSingleLine() {
        return false;
    }

    @Override
    public TextRun getLeadingRun() {
        return slots.get(0).getFirstRun();
    }

    @Override
    public TextRun getLastRun() {
        return slots.get(slots.size() - 1).getLastRun();
    }

    @Override
    public TextRun lastInlineRun() {
        return getCaretRun();
    }

    @Override
    public boolean isEmpty() {
        for (ParagraphLayout slot : slots) {
            if (!slot.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void detach() {
        for (ParagraphLayout slot : slots) {
            slot.detachAll();
        }
    }

    @Override
    public void appendTo(StringBuilder str) {
        str.append(getTypeName());
        for (ParagraphLayout slot : slots) {
            slot.appendTo(str);
        }
    }

    /** Writes typeName(slot,slot,...). */
    @Override
    void printInfix(StringBuilder str) {
        str.append(getTypeName()).append('(');
        for (int i = 0; i < slots.size(); i++) {
            if (i > 0) {
                str.append(',');
            }
            slots.get(i).printInfix(str);
        }
        str.append(')');
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        // Uses a strict comparison, so on a tie the earlier slot keeps the touch.
        ParagraphLayout nearest = slots.get(0);
        float distance = Float.MAX_VALUE;
        Rect bounds = new Rect();
        for (ParagraphLayout slot : slots) {
            float d = EditorModel.distanceTo(Math.round(event.getX()), Math.round(event.getY()), slot.getBounds(bounds));
            if (d < distance) {
                distance = d;
                nearest = slot;
            }
        }
        nearest.dispatchTouch(event);
    }

    protected int getOffset() {
        // At least 1 pixel. Scale 40 gives 2, scale 10 rounds 0.5 up to 1, and scale 8 rounds 0.4
        // to 0, which is clamped to 1.
        return Math.max(1, Math.round(owner.getScaleFactor() * 0.05f));
    }

    protected int getVerticalOffset() {
        return Math.max(1, Math.round(owner.getScaleFactor() * 0.05f));
    }
}
