package com.microblink.secured;

import android.view.View;

/**
 * The base of the holders that grids keep for their cells.
 */
public final class ViewHolders {

    private ViewHolders() {
    }

    /**
     * Holds a cell's root view, which is fixed when the holder is made.
     */
    public static class ViewHolder {
        private final View view;

        public ViewHolder(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
