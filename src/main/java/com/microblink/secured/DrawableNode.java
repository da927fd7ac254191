/*
 * Wraps a drawable as an equation node sized to its intrinsic width and height.
 */
package com.microblink.secured;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A drawable at its intrinsic size, standing on the baseline.
 */
public class DrawableNode extends EqNode {

    private final Drawable drawable;

    public DrawableNode(EqTreeBuilder builder, Drawable drawable) {
        super(builder);
        this.drawable = drawable;
    }

    @Override
    protected NodeBounds measure() {
        // Intrinsic sizes are -1 for drawables that have none, so they clamp to 0.
        int width = Math.max(0, drawable.getIntrinsicWidth());
        int height = Math.max(0, drawable.getIntrinsicHeight());
        // Bounds from -height to 0 put the drawable above the baseline. Draw relies on these
        // bounds, so measure must run first.
        drawable.setBounds(0, -height, width, 0);
        return new NodeBounds(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
