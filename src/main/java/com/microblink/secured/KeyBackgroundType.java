package com.microblink.secured;

/**
 * The kinds of keyboard keys, each with its own background colour.
 */
public enum KeyBackgroundType {
    /**
     * KeyboardResources colours DIGIT and LETTER alike, and STRUCTURE and FUNCTION alike.
     */
    DIGIT,
    OPERATOR,
    STRUCTURE,
    FUNCTION,
    LETTER,
    HELPER,
    CONTROL
}
