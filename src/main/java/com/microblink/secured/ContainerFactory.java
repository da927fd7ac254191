package com.microblink.secured;

import java.util.EnumSet;

/**
 * The kind of a line of the document: a top line, a line of a list, a slot of a block, or an inline slot (an
 * exponent). It tells which keys may be typed there: only top lines and lists take a new line.
 */
public final class ContainerFactory {

    /**
     * Shared instances. DEFAULT and LIST have the same key rules, as do BLOCK and INLINE; only
     * identity tells them apart.
     */
    private static final ContainerFactory DEFAULT = new ContainerFactory(true);
    private static final ContainerFactory LIST = new ContainerFactory(true);
    private static final ContainerFactory BLOCK = new ContainerFactory(false);
    private static final ContainerFactory INLINE = new ContainerFactory(false);

    private final boolean takesNewLines;

    private ContainerFactory(boolean takesNewLines) {
        this.takesNewLines = takesNewLines;
    }

    public static ContainerFactory createDefault() {
        return DEFAULT;
    }

    public static ContainerFactory createList() {
        return LIST;
    }

    public static ContainerFactory createBlock() {
        return BLOCK;
    }

    public static ContainerFactory createInline() {
        return INLINE;
    }

    /** The keys that may be typed in a line of this kind. */
    KeyboardInput allowedKeys() {
        // Starts from every key and removes only the new-line key, so a newly added key is allowed
        // in every kind of line.
        EnumSet<KeyboardKey> keys = EnumSet.allOf(KeyboardKey.class);
        if (!takesNewLines) {
            keys.remove(KeyboardKey.CONTROL_NEW_LINE);
        }
        return new KeyboardInput(keys);
    }
}
