package com.microblink.secured;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cells of a {@link HoverGridLayout} and the adapter that fills them.
 */
public final class FlexibleGrid {

    private FlexibleGrid() {
    }

    /** One cell's view; an empty cell takes no touches. */
    public static class ViewHolder extends ViewHolders.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public boolean isEmpty() {
            // This holder always reports a filled cell.
            return false;
        }
    }

    /** Fills a grid of columnSpan × rowSpan cells with holders when the grid calls {@link #init()}. */
    public abstract static class Adapter {
        private final List<ViewHolder> viewHolders = new ArrayList<>();
        /**
         * Spans default to a single 1 × 1 cell.
         */
        private int columnSpan = 1;
        private int rowSpan = 1;
        private HoverGridLayout gridLayout;

        public abstract void init();

        public void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        public int getColumnSpan() {
            return columnSpan;
        }

        public int getRowSpan() {
            return rowSpan;
        }

        public ViewGroup getGridLayout() {
            // Null until the grid attaches itself.
            return gridLayout;
        }

        void attach(HoverGridLayout gridLayout) {
            this.gridLayout = gridLayout;
        }

        /**
         * attach() must have run first, or gridLayout is null. Views are added to the grid in the
         * same order as the holders.
         */
        public void addViewHolder(ViewHolder holder) {
            viewHolders.add(holder);
            gridLayout.addView(holder.getView());
        }

        List<ViewHolder> getViewHolders() {
            // Read-only view. Holders change only through addViewHolder.
            return Collections.unmodifiableList(viewHolders);
        }
    }
}
