/*
 * Makes the exponent a 0.6-scale slot. The block is sized to sit wholly above its baseline, raised
 * by an amount tied to the owner's scale factor. printInfix wraps the slot's text as ^(...).
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

/**
 * An exponent: a smaller slot raised after what comes before it.
 */
public class PowerSymbol extends StructureBlock {

    private ParagraphLayout exponent;

    @Override
    protected String getTypeName() {
        return "^";
    }

    @Override
    protected void init(@NonNull ParagraphLayout layout) {
        super.init(layout);
        exponent = createLayout(0.6f);
        updateLayout();
    }

    @Override
    protected void measure() {
        Bounds size = exponent.getSize();
        // E.g. scale factor 40 gives a raise of 18.
        float raise = owner.getScaleFactor() * 0.45f;
        // A zero bottom means the block adds nothing below the line.
        bounds = new Bounds(size.width, raise + size.height, 0f);
    }

    @Override
    protected void layout(int x, int y) {
        // The slot goes at the block's top left, so the raise shows as space beneath it.
        exponent.layoutAt(x, y);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
    }

    /** Writes ^(exponent). */
    @Override
    void printInfix(StringBuilder str) {
        str.append("^(");
        exponent.printInfix(str);
        str.append(')');
    }

    @Override
    public Block copy() {
        return new PowerSymbol();
    }
}
