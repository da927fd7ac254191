package com.microblink.secured;

import android.view.View;

/**
 * The popup a {@link HoverGridLayout} shows over a pressed cell, to choose among the cell's keys.
 */
public final class Hoverable {

    private Hoverable() {
    }

    /** Which end of the popup sits over the pressed cell. */
    public enum Alignment {
        ALIGN_LEFT,
        ALIGN_RIGHT
    }

    /**
     * Points and positions are in the grid's coordinates. setPosition receives the popup's left
     * and the pressed cell's top.
     */
    public interface HoverView {
        /** Selects the entry under the point (grid coordinates); returns its index, or -1. */
        int selectAt(float x, float y);

        boolean isSelectable();

        void setRelevantViewHolder(ViewHolders.ViewHolder viewHolder);

        View getView();

        void setPosition(int x, int y);

        void setOrientation(Alignment alignment);

        KeyboardKey getSelectedKeyCode();

        /**
         * HoverGridLayout sets the pressed cell's size here before each show, ahead of measuring
         * the view.
         */
        void setElementSize(int width, int height);

        int getElementWidth();

        int getElementHeight();
    }
}
