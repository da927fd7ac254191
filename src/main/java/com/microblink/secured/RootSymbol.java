/*
 * Lays out and draws a square-root sign around one child layout. measure sizes the sign from the
 * child's height, and layout places the child to the right of the sign with its baseline aligned
 * to this block's baseline. onDraw then strokes the sign using the width that measure stored in
 * scaledWidth.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;

public class RootSymbol extends StructureBlock {
    protected float scaledWidth;
    protected ParagraphLayout symbol;

    @Override
    protected String getTypeName() {
        return "root2";
    }

    @Override
    protected void init(@NonNull ParagraphLayout layout) {
        super.init(layout);
        this.symbol = createLayout(1.0F);
        updateLayout();
    }

    @Override
    protected void measure() {
        Bounds childBounds = this.symbol.getSize();
        // The sign widens with taller content: with getOffset() at 8 and a child 30 high,
        // scaledWidth is 8 + 30/6 = 13.
        this.scaledWidth = (getOffset() + childBounds.height / 6.0f);
        this.bounds = new Bounds(this.scaledWidth + getOffset() + childBounds.width, getVerticalOffset() + childBounds.top, childBounds.bottom);
    }

    @Override
    protected void layout(int x, int y) {
        // Rounds the sign width up and adds half the offset, so the child starts to the right of
        // the sign's up stroke.
        this.symbol.layoutAt((int) Math.ceil(this.scaledWidth) + x + getOffset() / 2, this.bounds.getBaseline() + y - this.symbol.getSize().getBaseline());
    }

    // Draws the radical sign: a short tick, the down stroke, the up stroke and the bar over the content.
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        Bounds childBounds = this.symbol.getSize();
        Paint paint = getPaint();
        float f = paint.getStrokeWidth() / 2.0f;
        Path path = this.pathHolder.getPath();
        path.moveTo(f, getBounds().top);
        path.rLineTo(this.scaledWidth / 8.0f, 0.0f);
        path.lineTo(this.scaledWidth / 2.0f, getBounds().height);
        path.lineTo(this.scaledWidth, (float) (getVerticalOffset() / 2));
        path.rLineTo(getOffset() + childBounds.width - f, 0.0f);
        canvas.drawPath(path, paint);
    }

    @Override
    public TextRun getCaretRun() {
        return lookupCaretRun();
    }

    @Override
    public Block copy() {
        return new RootSymbol();
    }

    @Override
    protected int getOffset() {
        // Every spacing use here, in measure, layout and onDraw, sees four times the base offset.
        return super.getOffset() * 4;
    }

    @Override
    protected int getVerticalOffset() {
        return super.getVerticalOffset() * 4;
    }
}
