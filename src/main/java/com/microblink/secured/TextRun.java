package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A run of text in a line of the editor's document. Runs are linked in caret order
 * through the whole document: next and previous.
 */
public class TextRun extends Block {

    TextRun next;
    TextRun previous;
    private String text = "";

    public static TextRun create(ParagraphLayout owner) {
        TextRun run = new TextRun();
        run.owner = owner;
        return run;
    }

    public void setString(String text) {
        this.text = text;
        requestLayout();
    }

    @Override
    public String toString() {
        return text;
    }

    /** Cuts the chain after this run. */
    public void unlink() {
        // Clears the link in both directions. The run after keeps the rest of the chain.
        if (next != null) {
            next.previous = null;
        }
        next = null;
    }

    /** Takes the text of the run after, and its place in the chain. */
    public void join(TextRun after) {
        text = text + after.text;
        // The absorbed run is dropped from the chain. after.next may be null, which ends the chain
        // here.
        ParagraphLayout.link(this, after.next);
        requestLayout();
    }

    @Override
    public void appendTo(StringBuilder str) {
        str.append('"').append(text).append('"');
    }

    @Override
    void printInfix(StringBuilder str) {
        // Rewrites the minus, times, divide, less-or-equal and greater-or-equal signs as their
        // ASCII forms for the solver.
        str.append(text.replace("\u2212", "-").replace("\u00d7", "*").replace("\u00f7", "/")
                .replace("\u2264", "<=").replace("\u2265", ">="));
    }

    @Override
    public boolean isEmpty() {
        return text.isEmpty();
    }

    private Paint paint() {
        return owner.getEditorModel().textPaint(owner.getScaleFactor());
    }

    /** An empty run alone in a slot shows a box to type into. */
    private boolean showsBox() {
        // The box shows only for an empty run that is the sole child of a line not built by the
        // default factory.
        return text.isEmpty() && owner.hasSingleChild() && owner.getFactory() != ContainerFactory.createDefault();
    }

    @Override
    public Bounds getSize() {
        Paint paint = paint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // An empty box is 0.6 of the scale factor wide; otherwise the width is the measured text.
        float width = showsBox() ? owner.getScaleFactor() * 0.6f : paint.measureText(text);
        return new Bounds(width, -metrics.ascent, metrics.descent);
    }

    /** The x of the caret before the character at the index. */
    float caretX(int index) {
        // Indices past the end clamp to the text's end.
        return left + paint().measureText(text, 0, Math.min(index, text.length()));
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        int index = 0;
        // The caret moves past a character once the touch is beyond its midpoint. With characters
        // at 0, 10 and 20, a touch at 12 gives index 1.
        while (index < text.length() && caretX(index + 1) - (caretX(index + 1) - caretX(index)) / 2 < event.getX()) {
            index++;
        }
        owner.getEditorModel().moveCaret(this, index);
    }

    @Override
    public Block split(ParagraphLayout into) {
        // The new line gets a fresh, empty run; this run's text is not carried over.
        return create(into);
    }

    @Override
    public Block copy() {
        return create(owner);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = paint();
        int baseline = top + getSize().getBaseline();
        if (showsBox()) {
            Paint box = new Paint(paint);
            box.setStyle(Paint.Style.STROKE);
            // Dashes 4 pixels on and 4 pixels off.
            box.setPathEffect(new DashPathEffect(new float[]{4f, 4f}, 0f));
            canvas.drawRect(left, top, left + getSize().width, top + getSize().height, box);
        }
        canvas.drawText(text, left, baseline, paint);
        EditorModel model = owner.getEditorModel();
        if (model.isCaretIn(this)) {
            float x = caretX(model.getCaretIndex());
            canvas.drawLine(x, top, x, top + getSize().height, model.caretPaint());
        }
    }
}
