package com.microblink.secured;

/**
 * The keyboard's sheets: digits and operators, functions, letters, the control row, and none.
 */
public enum SheetType {
    PRIMARY_SHEET,
    SECONDARY_SHEET,
    ALPHABET_SHEET,
    CONTROL_SHEET,
    NONE_SHEET
}
