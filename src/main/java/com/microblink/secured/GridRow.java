package com.microblink.secured;

/**
 * Rows of a keyboard sheet, from the top.
 */
public enum GridRow {
    /**
     * The ordinal is the row index GridPosition reports, so constant order matters.
     */
    FIRST,
    SECOND,
    THIRD,
    FOURTH
}
