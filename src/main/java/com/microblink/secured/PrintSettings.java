package com.microblink.secured;

/**
 * How the document writes numbers.
 */
public class PrintSettings {
}
