/*
 * Base for view-backed nodes: size changes are ignored, detach removes the child view from the
 * host's container, and text output uses toString.
 */
package com.microblink.secured;

public abstract class ViewNode extends BaseNode {

    @Override
    protected void onSizeChanged(int width, int height) {
        // no op
    }

    @Override
    public void detach() {
        host.getContainer().removeView(childView);
    }

    @Override
    public final void appendTo(StringBuilder str) {
        str.append(toString());
    }

    @Override
    public abstract String toString();
}
