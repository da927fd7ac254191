package com.microblink.secured;

/**
 * A mark in a line that is not typed text, laid out again with every layout of its line since it follows its
 * neighbours.
 */
public abstract class MarkerNode extends Block {
}
