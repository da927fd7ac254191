package com.microblink.secured;

import android.view.View;

/**
 * Spacing and cell positions for {@link HoverGridLayout}.
 */
public final class GridSupport {

    private GridSupport() {
    }

    /** The space between cells. */
    public abstract static class Decorator {
        /**
         * Pixels between neighbouring columns. HoverGridLayout treats a missing decorator as zero
         * spacing.
         */
        public abstract int getHorizontalSpacing();

        public abstract int getVerticalSpacing();
    }

    /** A holder that knows its cell. */
    public static class PositionedViewHolder extends FlexibleGrid.ViewHolder {
        /**
         * Zero-based. HoverGridLayout places the cell at row × (cell height + vertical spacing)
         * from its top.
         */
        private final int row;
        private final int column;

        public PositionedViewHolder(View view, int row, int column) {
            super(view);
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
