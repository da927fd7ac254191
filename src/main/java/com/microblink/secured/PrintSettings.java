package com.microblink.secured;

/**
 * How the document writes numbers: the decimal separator.
 */
public class PrintSettings {

    public char getDecimalSeparator() {
        return '.';
    }
}
