package com.microblink.secured;

import android.view.View;

/**
 * A block of the document drawn by a view of its own, inside the editor's view.
 */
public abstract class BaseNode extends Block {

    protected EditorModel host;
    protected View childView;

    /**
     * Each subclass decides how its view follows a new width and height.
     */
    protected abstract void onSizeChanged(int width, int height);
}
