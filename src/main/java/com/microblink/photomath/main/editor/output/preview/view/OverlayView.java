/*
 * A non-interactive View that draws a single Block and is positioned inside a FrameLayout through
 * its left and top margins. Instances come only from create. When no layout params exist,
 * wrap_content FrameLayout params are created, either on attach or on the first setMargins.
 */
package com.microblink.photomath.main.editor.output.preview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.microblink.secured.Block;

public class OverlayView extends View {

    private final Block content;

    private OverlayView(final Context context, final Block content) {
        super(context);

        this.content = content;
        // Disabled, so the view takes no part in interaction.
        setEnabled(false);
    }

    public static OverlayView create(Context context, Block content) {
        return new OverlayView(context, content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureLayoutParams();
    }

    protected FrameLayout.LayoutParams ensureLayoutParams() {
        if (getLayoutParams() == null) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The parent must supply FrameLayout.LayoutParams; params of another type make this cast
        // throw.
        return (FrameLayout.LayoutParams) getLayoutParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        content.draw(canvas);
    }

    public void setMargins(int x, int y) {
        FrameLayout.LayoutParams layoutParams = ensureLayoutParams();
        layoutParams.leftMargin = x;
        // The margins are changed on the existing params object and no layout is requested here,
        // so the new position shows at the next layout pass.
        layoutParams.topMargin = y;
    }

}
