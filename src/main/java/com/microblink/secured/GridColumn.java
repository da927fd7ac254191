package com.microblink.secured;

/**
 * Columns of a keyboard sheet, from the left.
 */
public enum GridColumn {
    /**
     * The ordinal is the column index GridPosition reports, so constant order matters.
     */
    FIRST,
    SECOND,
    THIRD,
    FOURTH,
    FIFTH,
    SIXTH,
    SEVENTH
}
